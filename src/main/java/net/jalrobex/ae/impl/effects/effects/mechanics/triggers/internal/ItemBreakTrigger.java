/*
 * Runs effect executions when an item of a player breaks. The listener copies the broken stack and
 * asks RollItemType.getHand for its roll type. It then builds one execution with the player as
 * both attacker and victim, with setAttackerMain(false). It also passes a variable made of
 * STRINGS[2] and the item material's maximum durability. STRINGS is one table, decoded with key 23
 * during class initialization.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.inventory.ItemStack;

public class ItemBreakTrigger extends AdvancedTrigger {
    public ItemBreakTrigger(){
        // STRINGS[1] is the trigger name and STRINGS[0] its description.
        super(STRINGS[1]);
        setDescription(STRINGS[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBreak(PlayerItemBreakEvent e){
        Player p = e.getPlayer();

        // A dead or no longer valid player produces no execution.
        if(p.isDead() || !p.isValid()) return;

        // The builder gets its own copy rather than the event's stack.
        ItemStack item = e.getBrokenItem().clone();
        RollItemType type = RollItemType.getHand(p, item);

        executionBuilder()
                .setVictim(p)
                .setAttacker(p)
                .setAttackerMain(false)
                .processVariables(STRINGS[2] + item.getType().getMaxDurability())
                .setEvent(e)
                .setItemType(type)
                .setItem(item)
                .buildAndExecute();
    }

    private static final String[] STRINGS;
    static {
        // Same chunk layout as a length-prefixed table: pos starts at -1 so the first chunk begins
        // at 0, and after each chunk pos lands on the next length character.
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '$';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decode(23, prepare(data.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            // Initialization stops as soon as pos reaches or passes the data length.
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = strings;
    }

    /**
     * Only a one-character chunk is changed here, XORed with 0x2f.
     */
    private static char[] prepare(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // XOR-decodes a string table entry with the given key
    private static String decode(int key, char[] chars){
        int length = chars.length;
        for(int i = 0; length > i; ++i){
            // The seven per-position constants repeat every seven characters; for example, index 7
            // reuses the case-0 constant 27.
            switch (i % 7){
                case 0:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 27);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 62);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 107);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 4);
                    break;
                case 4:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 34);
                    break;
                case 5:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 77);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ (char)key ^ '/');
                    break;
            }
        }
        String result = new String(chars);

        // Interning makes equal decoded entries share one instance.
        return result.intern();
    }
}
