/*
 * Adds diamonds as a payment option by registering a reflective handle to its own public (Player,
 * int) method with PaymentHandler. The name of that method, the first registration argument and
 * the warning text all come from the three-entry strings table. A static initializer fills that
 * table before any constructor runs. After registering, the constructor may replace
 * LevelsPayment's shared effects array with a fresh three-slot array, depending on
 * AdvancedEffect.getFlags(). canPay checks the diamond count and removes that many diamonds only
 * when the player has enough.
 */
package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DiamondsPayment {

    /**
     * A failed method lookup or registration is caught here: the stack trace is printed and
     * strings[1] is logged as a warning, so construction still goes on to the effects step.
     */
    public DiamondsPayment(JavaPlugin plugin) {
        try {
            AdvancedEffect[] e = LevelsPayment.getEffects();

            try {
                // getMethod finds only a public method named strings[2] whose parameters are
                // exactly (Player, int); any other signature throws NoSuchMethodException into the
                // catch below.
                PaymentHandler.registerPayment(strings[0], this.getClass().getMethod(strings[2], Player.class, int.class), true);
            } catch (Exception e2) {
                e2.printStackTrace();
                plugin.getLogger().warning(strings[1]);
            }

            try {
                // When the flags are non-null, every later LevelsPayment.getEffects() caller sees
                // a new array of three null slots.
                if (AdvancedEffect.getFlags() != null) {
                    LevelsPayment.setEffects(new AdvancedEffect[3]);
                }
            } catch (Exception e2) {
                throw e2;
            }
        } catch (Throwable e3) {
            throw e3;
        }
    }

    /**
     * The count is checked before any removal, so a player who cannot pay loses nothing and gets
     * false.
     */
    public static boolean canPay(Player player, int cost){
        if (!AManager.hasAmount(player, Material.DIAMOND, cost)) {
            return false;
        }
        AManager.removeItems(player.getInventory(), Material.DIAMOND, cost);
        return true;
    }
    /**
     * Holds three entries: index 0 is the registration argument, 1 is the warning and 2 is the
     * method name.
     */
    private static final String[] strings = new String[3];
    static {
        // decode the packed string table
        int slot = 0;
        String encoded = "";
        int stringLength = encoded.length();
        // Sets only the first chunk's length; each later length is the code of the char that
        // follows the previous chunk.
        char chunkLength = 8;
        // Starting at -1 makes the first increment land on index 0; on later passes the increment
        // steps over the length char.
        for (int pos = -1; ; ) {
            ++pos;
            String temp = encoded.substring(pos, pos + chunkLength);
            int key = 112;
            char[] chars = temp.toCharArray();
            // A one-char chunk gets an extra XOR with 0x24 before the main pass.
            if (chars.length < 2) {
                chars[0] ^= 0x24;
            }
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                // The key is 112 ^ mask, with the mask cycling on j % 7; for example j = 0 gives
                // 112 ^ 67 = 51, and j = 6 gives 112 ^ 36 = 84.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            // The encoded data may hold at most three chunks, since a fourth would index past the
            // array.
            strings[slot++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= stringLength) break;
            // Reached only while pos is still inside the string; the loop ends once pos reaches
            // the end.
            chunkLength = encoded.charAt(pos);
        }

    }
}
