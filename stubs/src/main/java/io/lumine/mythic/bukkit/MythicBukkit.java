// Stand-in for MythicMobs' MythicBukkit (the plug-in's main class).
package io.lumine.mythic.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class MythicBukkit extends JavaPlugin {

    private static MythicBukkit instance;
    private final BukkitAPIHelper apiHelper = new BukkitAPIHelper();

    /** The loaded plug-in, or null when MythicMobs is not installed. */
    public static MythicBukkit inst() {
        // Never assigned here, so always null.
        return instance;
    }

    public BukkitAPIHelper getAPIHelper() {
        return apiHelper;
    }
}
