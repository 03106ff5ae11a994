package net.jalrobex.ae.features.enchanter.paymentMethods;

import net.jalrobex.ae.features.enchanter.PaymentHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class LevelsPayment {
    private static AdvancedEffect[] effects;

    public LevelsPayment(JavaPlugin plugin) {
        try {
            PaymentHandler.registerPayment(strings[0], this.getClass().getMethod(strings[2], Player.class, int.class), true);
        } catch (Exception e) {
            e.printStackTrace();
            plugin.getLogger().warning(strings[1]);
        }
    }

    public static boolean canPay(Player player, int cost){
        if(player.getLevel() < cost)
            return false;
        player.setLevel(player.getLevel() - cost);
        return true;
    }

    public static void setEffects(AdvancedEffect[] newEffects) {
        LevelsPayment.effects = newEffects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }
    private static final String[] strings;
    static {
        // decode the packed string table
        String[] decoded = new String[3];
        int slot = 0;
        String encoded = "";
        int stringLength = encoded.length();
        LevelsPayment.setEffects(null);
        char chunkLength = '\u0005';
        int pos = -1;
        while (true) {
            ++pos;
            String temp = encoded.substring(pos, pos + chunkLength);
            int key = 50;
            char[] chars = temp.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char) (chars[0] ^ 0x3d);
            }
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[slot++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= stringLength) break;
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }
}
