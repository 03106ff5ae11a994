// Stand-in for GriefPrevention's GriefPrevention (the plug-in's main class).
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {

    /** The enabled plug-in, or null when GriefPrevention is not installed. */
    public static GriefPrevention instance;

    public DataStore dataStore;

    @Override
    public void onEnable() {
        instance = this;
        dataStore = new DataStore();
    }
}
