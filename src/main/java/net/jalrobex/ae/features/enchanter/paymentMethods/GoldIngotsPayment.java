/*
 * Registers gold ingots as a payment option with PaymentHandler, reading its names from a decoded
 * three-entry strings table. After registering, it resets AdvancedEffect's flags to a zeroed
 * int[3] whenever LevelsPayment's shared effects array is set. canPay removes gold ingots only
 * when the player holds enough of them.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class GoldIngotsPayment {

    public GoldIngotsPayment(JavaPlugin plugin) {
        try {
            // The effects array is read before registration, so the check below uses the value
            // present when the constructor started.
            AdvancedEffect[] e = LevelsPayment.getEffects();

            try {
                // strings[2] is the registration argument and strings[0] is the method name; a
                // lookup failure logs strings[1] and continues.
                PaymentHandler.registerPayment(strings[2], this.getClass().getMethod(strings[0], Player.class, int.class), true);
            } catch (Exception e2) {
                e2.printStackTrace();
                plugin.getLogger().warning(strings[1]);
            }

            try {
                if (e != null) {
                    // A new int[3] holds three zeros, which replace the current flags.
                    AdvancedEffect.setFlags(new int[3]);
                }
            } catch (Exception e2) {
                throw e2;
            }
        } catch (Throwable e3) {
            throw e3;
        }
    }

    /**
     * Checks the gold ingot count first, so a failed payment leaves the inventory unchanged.
     */
    public static boolean canPay(Player player, int cost){
        if (!AManager.hasAmount(player, Material.GOLD_INGOT, cost)) {
            return false;
        }
        AManager.removeItems(player.getInventory(), Material.GOLD_INGOT, cost);
        return true;
    }
    private static final String[] strings = new String[3];
    static {
        // decode the packed string table
        int slot = 0;
        String encoded = "";
        int stringLength = encoded.length();
        // Gives the first chunk 6 chars; later lengths are read from the encoded string.
        int chunkLength = 6;
        int pos = -1;
        while (true) {
            ++pos;
            String temp = encoded.substring(pos, pos + chunkLength);
            // At j = 0 the applied XOR is 10 ^ 57 = 51; from j = 7 onward the masks repeat.
            int key = 10;
            char[] chars = temp.toCharArray();
            if (chars.length < 2) {
                // A one-char chunk is first XORed with 0x33.
                chars[0] = (char) (chars[0] ^ 0x33);
            }
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 61;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[slot++] = new String(chars).intern();
            // Moves pos onto the length char after the chunk; the next pass's increment skips it.
            pos += chunkLength;
            if (pos >= stringLength) break;
            chunkLength = encoded.charAt(pos);
        }
    }
}
