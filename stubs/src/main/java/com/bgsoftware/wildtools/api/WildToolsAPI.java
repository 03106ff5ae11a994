// Stand-in for WildTools' WildToolsAPI.
package com.bgsoftware.wildtools.api;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class WildToolsAPI {

    /** The installed plug-in, or null when WildTools is not installed. */
    public static WildTools getWildTools() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("WildTools");
        return plugin instanceof WildTools ? (WildTools) plugin : null;
    }
}
