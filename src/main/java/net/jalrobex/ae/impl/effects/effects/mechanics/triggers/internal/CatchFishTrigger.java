/*
 * Fires this trigger's configured effects when a player reels in a dropped item while fishing. A
 * static initializer fills the messages array once from length-prefixed chunks. The constructor
 * uses those values for the trigger's name and description, and the handler uses them for the
 * state filter and the variable prefixes. For each catch that passes the checks, the handler walks
 * the player's hand items and builds one execution per chosen item. Each execution adds the caught
 * stack as a drop at the hook and exposes the experience and the caught type as variables.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;

public class CatchFishTrigger extends AdvancedTrigger {

    /**
     * Filled once by the static block below; indices 0 to 5 are read by the constructor and the
     * handler.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\t';
        int offset = -1;
        // Each chunk starts right after its one-char length prefix. Stage -1 uses key 51 for the
        // first block and stage 0 uses key 121 for the second; the loop ends once the second block
        // runs out.
        outer:
        while (true) {
            int key = 51;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < length) {
                            // The char at the new offset is the next chunk's length, which the
                            // following offset++ then skips.
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        // second encoded block, read with another key
                        encoded = "";
                        length = "".length();
                        chunkLength = '$';
                        offset = -1;
                        break;
                }
                key = 121;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
    }

    public CatchFishTrigger() {
        super(messages[3]);
        setDescription(messages[4]);
    }


    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerFish(PlayerFishEvent e) {
        // Read once per event, so the loop treats every hand item under the same setting.
        boolean allItems = HoldItemTrigger.iterateAllItems();
        if (!e.getState().name().startsWith(messages[2]))
            return;

        if(!(e.getCaught() instanceof Item))
            return;

        final Player player = e.getPlayer();
        if (player.isDead() || !player.isValid())
            return;

        if(e.getCaught() instanceof Item) {
            // Only a caught item that has not yet lived a tick is handled; any older item returns
            // early.
            if (e.getCaught().getTicksLived() > 0)
                return;

            if (!(e.getCaught() instanceof Item))
                return;
        }

        for(StackItem stackItem : GetAllRollItems.getItemsInHands(player)) {
            if(stackItem.item == null)
                continue;

            // When every hand item is iterated, only fishing rods fire; otherwise the first
            // non-null hand item fires whatever its type.
            if(stackItem.item.getType() != Material.FISHING_ROD && allItems)
                continue;

            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setVictim(e.getCaught() instanceof LivingEntity ? (LivingEntity) e.getCaught() : null)
                    .setEvent(e)
                    .setStackItem(stackItem)
                    .addDrops(e.getHook().getLocation(), (e.getCaught() instanceof Item ? ((Item) e.getCaught()).getItemStack() : new ItemStack(Material.AIR)))
                    .processVariables(new String[] {
                            messages[5] + e.getExpToDrop() + "",
                            messages[0] + (e.getCaught() instanceof Item ?
                                ((Item) e.getCaught()).getItemStack().getType() : (e.getCaught() != null ? e.getCaught().getType() : messages[1]))
                    })
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();

            // Without the all-items setting, at most one execution runs per catch.
            if (!allItems)
                break;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk gets an extra XOR with 0x17 before it is decoded.
        if (chars.length < 2)
            chars[0] ^= 0x17;
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int j = 0; j < chars.length; j++) {
            // The mask for each char is key XOR table[j % 7]; for key 51 and j = 0 that is 51 ^ 29
            // = 46.
            chars[j] = (char) (chars[j] ^ (key ^ new int[] {29, 66, 114, 64, 88, 5, 23,}[j % 7]));
        }
        // Interning lets equal decoded values share one String instance.
        return new String(chars).intern();
    }
}
