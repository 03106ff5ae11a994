/*
 * Treats a player's total experience points as a currency registered by EconomyHandler. Each call
 * builds a fresh ExperienceManager for the player, compares or adjusts its total, and writes the
 * result back as a whole number.
 */
package net.jalrobex.ae.impl.utils.economy.local;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.Player;

public class ExpEconomy implements AdvancedEconomy {
    private static final String NAME = mixToString(1, xorChars(""));

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public String getName() {
        return ExpEconomy.NAME;
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public boolean chargeUser(Player player, double amount) {
        VaultEconomy.getCache();
        ExperienceManager experienceManager = new ExperienceManager(player);
        // A charge larger than the current total is refused and nothing is taken, so the total
        // written below is never negative.
        if (experienceManager.getTotalExperience() < amount) {
            return false;
        }
        // The cast truncates toward zero, so a fractional charge costs up to one point more. A
        // total of 100 and an amount of 2.5 give 97.5, which is stored as 97.
        experienceManager.setTotalExperience((int) (experienceManager.getTotalExperience() - amount));
        if (AdvancedEffect.getFlowState() != null) {
            VaultEconomy.setCache(new String[190 >> 6]);
        }
        return true;
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public double getBalance(Player player) {
        // The integer total is widened to double to fit the interface.
        return new ExperienceManager(player).getTotalExperience();
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public boolean giveUser(Player player, double amount) {
        ExperienceManager experienceManager = new ExperienceManager(player);
        String[] cache = VaultEconomy.getCache();
        // Truncation applies here as well, so a total of 100 plus 2.5 is stored as 102. The method
        // returns true whatever the amount.
        experienceManager.setTotalExperience((int) (experienceManager.getTotalExperience() + amount));
        if (cache == null) {
            AdvancedEffect.setFlowState(new int[3]);
        }
        return true;
    }

    // Decodes an encoded string constant (first step)
    private static char[] xorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            int n = 20;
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
                case 0: keymod = 55; break;
                case 1: keymod = 40; break;
                case 2: keymod = 107; break;
                case 3: keymod = 104; break;
                case 4: keymod = 16; break;
                case 5: keymod = 30; break;
                default: keymod = 20;
            }
            data[i] = (char)((int)data[i] ^ (key ^ keymod));
        }
        return new String(data).intern();
    }
}
