// Stand-in for WorldGuard's WorldGuardPlugin (the Bukkit plug-in's main class).
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

    private static WorldGuardPlugin inst;

    /** The loaded plug-in, or null when WorldGuard is not installed. */
    public static WorldGuardPlugin inst() {
        // Never assigned here, so always null.
        return inst;
    }

    public LocalPlayer wrapPlayer(Player player) {
        return new LocalPlayer();
    }
}
