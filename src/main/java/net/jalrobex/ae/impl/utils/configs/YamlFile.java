/*
 * Wraps one YAML file as a lazily loaded FileConfiguration. getFile builds the path in the data
 * folder on first use, and getConfig calls reload on first read. Every getter and setter goes
 * through getConfig, so the first access of any kind reads the file. Changes stay in memory until
 * save writes them, and reload discards any that were not saved.
 */
package net.jalrobex.ae.impl.utils.configs;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import net.jalrobex.ae.Core;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A .yml file in the plug-in's data folder, created empty when it is missing. It is read on first use (after the
 * plug-in is enabled) and again on reload().
 */
public class YamlFile {

    /**
     * These constants hold only a file name when created, so defining them touches no file or data
     * folder until they are first used.
     */
    public static final YamlFile CONFIG = new YamlFile("config.yml");
    public static final YamlFile ENCHANTMENTS = new YamlFile("enchantments.yml");
    public static final YamlFile ENCHANTER = new YamlFile("enchanter.yml");
    public static final YamlFile ALCHEMIST = new YamlFile("alchemist.yml");
    public static final YamlFile TINKERER = new YamlFile("tinkerer.yml");
    public static final YamlFile GKITS = new YamlFile("gkits.yml");
    public static final YamlFile PDATA = new YamlFile("pdata.yml");
    public static final YamlFile MOBS = new YamlFile("mobs.yml");
    public static final YamlFile MOB_HEADS = new YamlFile("mob_heads.yml");
    public static final YamlFile ANVIL = new YamlFile("anvil.yml");
    public static final YamlFile COMMANDS = new YamlFile("commands.yml");
    public static final YamlFile ASETS_PREVIEW = new YamlFile("asets_preview.yml");

    private final String path;
    /**
     * Null until getFile first runs, unless the package constructor passes the file in.
     */
    private File file;
    /**
     * Null until the first read or reload; each reload replaces it with a freshly loaded config
     * rather than merging.
     */
    private FileConfiguration config;

    /** @param path the file's path in the data folder, e.g. "config.yml" */
    public YamlFile(String path) {
        this.path = path;
    }

    /**
     * Takes a file anywhere, bypassing the data folder; only its name is kept as path, and getFile
     * returns the given file.
     */
    YamlFile(File file) {
        this.path = file.getName();
        this.file = file;
    }

    public File getFile() {
        if (file == null) {
            file = new File(Core.getInstance().getDataFolder(), path);
        }
        return file;
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reload();
        }
        return config;
    }

    public void reload() {
        File target = getFile();
        // A missing file is created empty along with its folders. If that fails, the error is only
        // logged and loading is still attempted.
        if (!target.exists()) {
            try {
                target.getParentFile().mkdirs();
                target.createNewFile();
            } catch (IOException e) {
                Core.getInstance().getLogger().log(Level.SEVERE, "Could not create " + target, e);
            }
        }
        config = YamlConfiguration.loadConfiguration(target);
    }

    public void save() {
        try {
            // getConfig loads the file first if nothing has been read yet, so saving an unread
            // file writes back what it already held.
            getConfig().save(getFile());
        } catch (IOException e) {
            Core.getInstance().getLogger().log(Level.SEVERE, "Could not save " + getFile(), e);
        }
    }

    public boolean contains(String path) {
        return getConfig().contains(path);
    }

    public Object get(String path) {
        return getConfig().get(path);
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        getConfig().set(path, value);
    }

    public String getString(String path) {
        return getConfig().getString(path);
    }

    public String getString(String path, String def) {
        return getConfig().getString(path, def);
    }

    public int getInt(String path) {
        return getConfig().getInt(path);
    }

    public int getInt(String path, int def) {
        return getConfig().getInt(path, def);
    }

    public boolean getBoolean(String path) {
        return getConfig().getBoolean(path);
    }

    public boolean getBoolean(String path, boolean def) {
        return getConfig().getBoolean(path, def);
    }

    public long getLong(String path) {
        return getConfig().getLong(path);
    }

    public double getDouble(String path) {
        return getConfig().getDouble(path);
    }

    public List<String> getStringList(String path) {
        return getConfig().getStringList(path);
    }

    /** The list at the path, or def when the path is not set. */
    public List<String> getStringList(String path, List<String> def) {
        // Checks contains because getStringList returns an empty list, not null, for a missing
        // path. A path set to a non-list value counts as present and gives that empty list.
        return getConfig().contains(path) ? getConfig().getStringList(path) : def;
    }

    public ConfigurationSection getConfigSection(String path) {
        return getConfig().getConfigurationSection(path);
    }

    public boolean isConfigSection(String path) {
        return getConfig().isConfigurationSection(path);
    }

    /** The keys directly under the path; none when it is not a section. */
    public Set<String> getKeys(String path) {
        ConfigurationSection section = getConfig().getConfigurationSection(path);
        // getKeys(false) gives only the direct children; nested paths such as "a.b" are not
        // included.
        return section == null ? Collections.emptySet() : section.getKeys(false);
    }
}
