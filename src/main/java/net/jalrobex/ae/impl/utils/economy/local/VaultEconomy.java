package net.jalrobex.ae.impl.utils.economy.local;

import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultEconomy implements AdvancedEconomy {
    private Economy econ;
    private static String[] cache;
    private static final String[] strings;
    public VaultEconomy() {
        setupEconomy();
    }

    private boolean setupEconomy() {
        if (Bukkit.getServer().getPluginManager().getPlugin(VaultEconomy.strings[1]) == null) {
            return false;
        }
        RegisteredServiceProvider registration = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);
        if (registration == null) {
            return false;
        }
        this.econ = (Economy) registration.getProvider();
        return this.econ != null;
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public boolean giveUser(Player player, double amount) {
        return this.econ.depositPlayer(player, amount).transactionSuccess();
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public String getName() {
        return strings[0];
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public boolean chargeUser(Player player, double amount) {
        if (getBalance(player) < amount) {
            return false;
        }
        return this.econ.withdrawPlayer(player, amount).transactionSuccess();
    }

    @Override // net.jalrobex.ae.impl.utils.economy.AdvancedEconomy
    public double getBalance(Player player) {
        return this.econ.getBalance(player);
    }

    // Decodes an encoded string constant (first step)
    private static char[] xorChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            int n = 89;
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
                case 0: keymod = 16; break;
                case 1: keymod = 62; break;
                case 2: keymod = 1; break;
                case 3: keymod = 86; break;
                case 4: keymod = 120; break;
                case 5: keymod = 3; break;
                default: keymod = 89;
            }
            data[i] = (char)((int)data[i] ^ (key ^ keymod));
        }
        return new String(data).intern();
    }
    public static void setCache(String[] cache) {
        VaultEconomy.cache = cache;
    }
    public static String[] getCache() {
        return VaultEconomy.cache;
    }
    static {
        String[] parts = new String[2];
        int index = 0;
        String[] initialCache = new String[3];
        final String s = "";
        final int length = "".length();
        char partLength = '\u0005';
        setCache(initialCache);
        int pos = -1;
        // Each encoded part is followed by the length of the next one
        while (true) {
            pos++;
            final String decoded = mixToString(110, xorChars(s.substring(pos, pos + partLength)));
            parts[index++] = decoded;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = s.charAt(pos);
        }
        strings = parts;
    }
}
