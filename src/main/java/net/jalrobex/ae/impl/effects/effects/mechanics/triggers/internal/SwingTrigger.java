/*
 * Fires hand-item effects when a player left-clicks air or a block while holding an item. The
 * static block fills texts from two packed texts, using key 30 for the first and key 12 for the
 * second. The constructor passes texts[1] to AdvancedTrigger and sets texts[3] as the description.
 * onPlayerInteract works out a block name and location, passes them to processVariables after the
 * prefixes texts[2] and texts[0], and then executes with the player's main-hand item.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class SwingTrigger extends AdvancedTrigger {

    private static final String[] texts;

    // Decodes the packed string table in two passes with different keys
    static {
        // The inner switch's default branch handles the first text: it stores a run and continues
        // outer to read the next one. When that text runs out, it loads the second text, resets
        // chunk and index, and falls through so key becomes 12 and pass becomes 0. Case 0 then
        // stores runs of the second text until it ends, and break outer stops both loops. decoded
        // has five slots, which must cover the runs of both texts.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\u0011';
        int index = -1;
        outer:
        while (true) {
            // key is set back to 30 on every outer iteration, so only runs reached inside the
            // inner loop with pass 0 use key 12.
            int key = 30;
            index++;
            String part = packed.substring(index, index + chunk);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunk) < length) {
                            chunk = packed.charAt(index);
                            // This break only leaves the switch; the inner loop then decodes the
                            // next run of the second text with key 12.
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunk) < length) {
                            chunk = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunk = '\'';
                        index = -1;
                        break;
                }
                key = 12;
                index++;
                part = packed.substring(index, index + chunk);
                pass = 0;
            }
        }
        texts = decoded;
    }

    public SwingTrigger() {
        super(texts[1]);
        setDescription(texts[3]);
    }

    /**
     * Without ignoreCancelled, events that another listener has cancelled are still handled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {

        boolean flagged = HoldItemTrigger.isFlagged();
        if (event.getItem() == null) return;
        if (event.getAction() != Action.LEFT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_AIR) return;
        // At version number 190 or above, events from the off hand are dropped, so only main-hand
        // events reach the execution.
        if (MinecraftVersion.getVersionNumber() >= 190 && event.getHand() == EquipmentSlot.OFF_HAND) return;

        Player player = event.getPlayer();
        // The executed item is read from the main hand, not from event.getItem().
        ItemStack mainItem = player.getInventory().getItemInMainHand();

        // When no block was clicked, texts[4] and the player's own location are the defaults.
        String block = texts[4];
        Location loc = player.getLocation();
        if (event.getClickedBlock() != null) {
            block = event.getClickedBlock().getType().name();
            // Adding 0.5 to each axis moves from the block's corner to its centre; a block at 10,
            // 64, -3 gives 10.5, 64.5, -2.5.
            loc = event.getClickedBlock().getLocation().add(0.5, 0.5, 0.5);
        } else if (flagged) {
            block = event.getClickedBlock().getType().name();
            loc = event.getClickedBlock().getLocation().add(0.5, 0.5, 0.5);
        }

        // loc.getBlock() is the clicked block, or the block at the player's position when none was
        // clicked. The coordinates follow texts[0] with empty separators, so x, y and z are joined
        // as decimal strings.
        executionBuilder()
                .setAttacker(player).setAttackerMain(true)
                .setBlock(loc.getBlock())
                .processVariables(texts[2] + block,
                        texts[0] + loc.getX() + "" + loc.getY() + "" + loc.getZ())
                .setEvent(event)
                .setItemType(RollItemType.HAND)
                .setItem(mainItem)
                .buildAndExecute();
    }

    /**
     * A run of one character is XORed with 0x35; longer runs pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask repeats every seven positions; at position 0
     * key 30 gives 30 ^ 50 = 44 and key 12 gives 12 ^ 50 = 62.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 50;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
