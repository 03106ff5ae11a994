/*
 * Keeps a registry of currencies keyed by upper-cased name and charges players through it. The
 * constructor registers the experience and level currencies and, when a given plugin is enabled,
 * the Vault one. charge picks the currency from the first character of a price string and the
 * amount from its second, while getEcon looks a currency up by name.
 */
package net.jalrobex.ae.impl.utils.economy;

import java.util.HashMap;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.economy.local.ExpEconomy;
import net.jalrobex.ae.impl.utils.economy.local.LevelEconomy;
import net.jalrobex.ae.impl.utils.economy.local.VaultEconomy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class EconomyHandler {
    /**
     * Keys are always upper-cased with Locale.ROOT, so lookups ignore case and do not change under
     * locale rules such as the Turkish dotted i.
     */
    private HashMap<String, AdvancedEconomy> econMap = new HashMap<>();

    public EconomyHandler(JavaPlugin javaPlugin) {
        registerEconomy(new ExpEconomy());
        int state = checkState();
        registerEconomy(new LevelEconomy());
        // The Vault currency is added only when that plugin is enabled, because VaultEconomy looks
        // up its economy provider as soon as it is constructed.
        if (javaPlugin.getServer().getPluginManager().isPluginEnabled(pluginName)) {
            registerEconomy(new VaultEconomy());
        }
        if (state != 0) {
            AdvancedEffect.setFlowState(new int[5]);
        }
    }

    public boolean charge(Player player, String price) {
        int state = checkState();
        // split("") yields one string per character, so only one character is read as the amount.
        // For example, "a7" looks up key "A" and charges 7.0. An unknown key makes get return null
        // and the call throw NullPointerException. A one-character price throws
        // ArrayIndexOutOfBoundsException.
        boolean charged = this.econMap.get(price.split("")[0].toUpperCase(Locale.ROOT)).chargeUser(player, Double.parseDouble(price.split("")[1]));
        if (AdvancedEffect.getFlowState() != null) {
            state++;
            setState(state);
        }
        return charged;
    }

    public AdvancedEconomy getEcon(String name) {
        return this.econMap.get(name.toUpperCase(Locale.ROOT));
    }

    public boolean registerEconomy(AdvancedEconomy advancedEconomy) {
        String name = advancedEconomy.getName().toUpperCase(Locale.ROOT);
        // The first currency registered under a name keeps it; a later one with the same
        // upper-cased name is refused and false is returned.
        if (this.econMap.containsKey(name)) {
            return false;
        }
        this.econMap.put(name, advancedEconomy);
        return true;
    }
    private static int state;
    public static void setState(int state) {
        EconomyHandler.state = state;
    }
    public static int getState() {
        return EconomyHandler.state;
    }
    public static int checkState() {
        return EconomyHandler.getState() == 0 ? 126 : 0;
    }
    private static final String pluginName;

    static {
        setState(11);
        pluginName = mixToString(100, xorChars(""));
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
                case 0: keymod = 66; break;
                case 1: keymod = 107; break;
                case 2: keymod = 5; break;
                case 3: keymod = 121; break;
                case 4: keymod = 71; break;
                case 5: keymod = 98; break;
                default: keymod = 89;
            }
            data[i] = (char)((int)data[i] ^ (key ^ keymod));
        }
        return new String(data).intern();
    }
}
