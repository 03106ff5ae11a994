package net.jalrobex.ae.handlers.netbackend;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

/** The premade setups: each replaces its files in the data folder with the ones served under its link. */
public enum Setup {
    PVPWARS("config.yml", "enchantments.yml", "groups.yml"),
    /**
     * DEFAULT lists no files, so it replaces none.
     */
    DEFAULT,
    COSMICPVP("config.yml", "enchantments.yml", "groups.yml");

    private static AdvancedEffect[] effects = new AdvancedEffect[0];

    private final String[] files;

    Setup(String... files) {
        this.files = files;
    }

    public String[] getFiles() {
        return files;
    }

    /** The folder the setup's files are downloaded from, set by "setups-link" in the config (this machine by default). */
    public static String getLink(Setup setup) {
        // The setup's name in lower case with a trailing slash is appended, such as "pvpwars/".
        return YamlFile.CONFIG.getString("setups-link", "http://localhost:8080/setups/") + setup.name().toLowerCase(Locale.ROOT) + "/";
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }
}
