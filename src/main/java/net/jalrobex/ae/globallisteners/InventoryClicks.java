/*
 * Passes each inventory click that Bukkit has not already cancelled and whose view has a title to
 * five feature handlers in a fixed order. Any exception from them is caught, so a failure logs a
 * fixed message and a stack trace instead of reaching Bukkit. The shared int[] state of
 * ItemInteraction is read before dispatch, and if it was non-null, AdvancedEffect's state is
 * replaced afterwards.
 */
package net.jalrobex.ae.globallisteners;

import net.jalrobex.ae.features.enchanter.InventoryEvent;
import net.jalrobex.ae.features.gkits.GClick;
import net.jalrobex.ae.features.gkits.Gpreview;
import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.handlers.netbackend.PremadeCommandHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClicks implements Listener {

    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent e) {
        // The state is read before any handler runs, so the check at the end sees the value from
        // entry even if a handler changes it.
        int[] state = ItemInteraction.getState();

        if(e.getView().getTitle() == null) return;

        // An exception from one handler skips the handlers after it, but the state reset below
        // still runs.
        try {
            TinkererInventory.onClick(e);

            InventoryEvent.onClick(e);
            GClick.onChooseGKit(e);
            Gpreview.onInventoryClick(e);
            PremadeCommandHandler.onClick(e);

        } catch(Exception ex) {
            Bukkit.getLogger().info(errorMessage);

            ex.printStackTrace();
        }
        // The reset stores a new zero-filled array of length three, and only when the state read
        // at entry was non-null.
        if(state != null)
            AdvancedEffect.setState(new int[3]);
    }

    private static final String errorMessage = decodeString(86, toXorChars(""));

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decodeString(int key, char[] chars) {
        // Each char is XORed in place with the key XORed with a mask picked by its index modulo 7,
        // so running the same step again restores the input; the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 107;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
