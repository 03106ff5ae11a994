/*
 * Registers emeralds as a payment option through PaymentHandler, using names read from a decoded
 * three-entry strings table. canPay takes emeralds only when the player holds at least cost of
 * them.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EmeraldsPayment {

    public EmeraldsPayment(JavaPlugin plugin){
        try {
            // The indexes differ from the diamond version: strings[1] is the registration
            // argument, strings[2] is the method name and strings[0] is the warning logged on
            // failure.
            PaymentHandler.registerPayment(strings[1], this.getClass().getMethod(strings[2], Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(strings[0]);
        }
    }

    /**
     * A shortfall returns false before any emerald is removed; otherwise exactly cost emeralds are
     * removed.
     */
    public static boolean canPay(Player player, int cost){
        if (!AManager.hasAmount(player, Material.EMERALD, cost)) {
            return false;
        }
        AManager.removeItems(player.getInventory(), Material.EMERALD, cost);
        return true;
    }
    private static final String[] strings = new String[3];
    static {
        // decode the packed string table
        int slot = 0;
        String encoded = "";
        int stringLength = encoded.length();
        // This is the char '5', whose code is 53, so the first chunk spans 53 chars.
        char chunkLength = '5';
        for (int pos = -1; ; ) {
            ++pos;
            String temp = encoded.substring(pos, pos + chunkLength);
            // With the mask at j = 0, each first char is XORed with 102 ^ 73 = 47.
            int key = 102;
            char[] chars = temp.toCharArray();
            // A one-char chunk is first XORed with 0x51.
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0x51);
            }
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 112;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // Entries are filled in order; the slot index must stay below three.
            strings[slot++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= stringLength) break;
            chunkLength = encoded.charAt(pos);
        }
    }
}
