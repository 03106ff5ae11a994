/*
 * Runs effect executions when a player's fishing hook catches an entity. The listener runs at
 * highest priority, ignores cancelled events, and acts only on the caught-entity state for a
 * living, valid player. Dropped items and armor stands are skipped. For each item in the player's
 * hands it builds one execution through executionBuilder, with the player as attacker and the
 * caught entity as victim. HoldItemTrigger.isMultiTrigger decides whether only fishing rods
 * qualify and whether more than one item can fire. The trigger's name, description and variable
 * prefixes come from STRINGS, which the static initializer fills through prepare and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class HookEntityTrigger extends AdvancedTrigger{

    public HookEntityTrigger(){
        // STRINGS[4] is the trigger name and STRINGS[3] its description; static initialization has
        // filled the table before any constructor runs.
        super(STRINGS[4]);
        setDescription(STRINGS[3]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(final PlayerFishEvent event){
        // Read once per event, so every held item in one call sees the same setting.
        boolean multiTrigger = HoldItemTrigger.isMultiTrigger();
        if (!event.getState().equals(PlayerFishEvent.State.CAUGHT_ENTITY))
            return;
        Player p = event.getPlayer();

        // A dead or no longer valid player produces no execution.
        if(p.isDead() || !p.isValid()) return;

        // Item entities and armor stands return early, so only other entities reach the builder.
        if(event.getCaught() instanceof Item){
            return;
        }
        if(event.getCaught() instanceof ArmorStand) return;

        for(StackItem stackItem : GetAllRollItems.getItemsInHands(p)){
            // Null slots are skipped. With multiTrigger on, only fishing rods fire, and each one
            // does. With it off, the first non-null item fires whatever its type, and the loop
            // then stops.
            if(stackItem.item == null || (stackItem.item.getType() != Material.FISHING_ROD && multiTrigger))
                continue;
            // The victim is null when the caught entity is not living. The drop is an AIR stack at
            // the hook location. The variables are STRINGS[2] plus the event's exp, and STRINGS[0]
            // plus the caught type, or STRINGS[1] when nothing was caught.
            executionBuilder()
                    .setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setStackItem(stackItem)
                    .setVictim((event.getCaught() instanceof LivingEntity ? (LivingEntity) event.getCaught() : null))
                    .setEvent(event)
                    .addDrops(
                            event.getHook().getLocation(),
                            new ItemStack(Material.AIR)
                    )
                    .processVariables(
                            STRINGS[2] + event.getExpToDrop(),
                            STRINGS[0] + ( event.getCaught() != null ? event.getCaught().getType() : STRINGS[1])
                    )
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            if(!multiTrigger){
                break;
            }
        }
    }

    /**
     * Decoded once, during class initialization.
     */
    private static final String[] STRINGS;
    static {
        // The data is read as chunks, each preceded by a character holding its length; the first
        // length is the literal below. Example: a first chunk of length 9 covers indices 0..8,
        // index 9 holds the next length, and the next chunk starts at 10.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        outer: while (true) {
            int key = 39;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                // pass -1 sends every first-table entry through the default branch with key 39.
                String decoded = decode(key, prepare(chunk));
                switch (pass) {
                    case 0:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        // The table is published only after the last second-table entry.
                        STRINGS = strings;
                        break outer;
                    default:
                        strings[count++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // second table, decoded with another key
                        data = "";
                        dataLength = "".length();
                        chunkLength = '6';
                        // Reset to -1 so the increment below starts the second table at index 0.
                        pos = -1;
                        break;
                }
                // Every second-table entry uses key 82, and pass 0 routes it to case 0.
                key = 82;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Only a one-character chunk changes here (XOR with 0x29); longer chunks pass through as they
     * are.
     */
    private static char[] prepare(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // XOR-decodes a string table entry with the given key
    private static String decode(int key, char[] chars){
        int length = chars.length;
        // Each character is XORed with the key and with one of seven constants chosen by i % 7, so
        // the pattern repeats every seven characters; for example, index 8 uses the case-1
        // constant 106.
        for(int i = 0; length > i; ++i){
            switch (i % 7){
                case 0:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 16);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 106);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 4);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 72);
                    break;
                case 4:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 127);
                    break;
                case 5:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 27);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 41);
                    break;
            }
        }
        String result = new String(chars);

        // Interning makes equal decoded entries share one instance.
        return result.intern();
    }
}
