/*
 * Uses a player's experience level, read and set through the Bukkit Player API, as a currency.
 * Amounts are compared as doubles, but levels are written back as truncated whole numbers.
 */
package net.jalrobex.ae.impl.utils.economy.local;

import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.Player;

public class LevelEconomy implements AdvancedEconomy {
    private static final String NAME = mixToString(65, xorChars(""));

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public String getName() {
        return LevelEconomy.NAME;
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public boolean chargeUser(Player player, double amount) {
        // When the player holds fewer levels than the amount, the level stays unchanged and false
        // is returned.
        if (player.getLevel() < amount) {
            return false;
        }
        // Truncating the difference rounds the remaining level down: level 10 less 3.7 is 6.3,
        // which is stored as 6.
        player.setLevel((int) (player.getLevel() - amount));
        return true;
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public double getBalance(Player player) {
        return player.getLevel();
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public boolean giveUser(Player player, double amount) {
        // Level 10 plus 3.7 gives 13.7, which is stored as 13; true is returned regardless.
        player.setLevel((int) (player.getLevel() + amount));
        return true;
    }

    // Decodes an encoded string constant (first step)
    private static char[] xorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            int n = 36;
            array[0] ^= (char)n;
        }
        return array;
    }

    // Decodes an encoded string constant (second step)
    private static String mixToString(int key, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            final int mod = i % 7;
            int keymod;
            switch (mod) {
                case 0: keymod = 103; break;
                case 1: keymod = 101; break;
                case 2: keymod = 32; break;
                case 3: keymod = 13; break;
                case 4: keymod = 35; break;
                case 5: keymod = 48; break;
                default: keymod = 36;
            }
            data[i] = (char)((int)data[i] ^ (key ^ keymod));
        }
        return new String(data).intern();
    }
}
