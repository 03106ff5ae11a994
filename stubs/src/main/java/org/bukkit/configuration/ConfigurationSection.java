// Stand-in for the Bukkit API's ConfigurationSection: the members the plug-in calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Dotted-path configuration section; MemorySection implements it with ordered maps and defaults.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    String getCurrentPath();

    Object get(String path);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);
}
