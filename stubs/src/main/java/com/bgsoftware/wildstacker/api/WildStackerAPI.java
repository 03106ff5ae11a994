// Stand-in for WildStacker's WildStackerAPI.
package com.bgsoftware.wildstacker.api;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public final class WildStackerAPI {

    /** The installed plug-in, or null when WildStacker is not installed. */
    public static WildStacker getWildStacker() {
        Plugin plugin = Bukkit.getPluginManager().getPlugin("WildStacker");
        return plugin instanceof WildStacker ? (WildStacker) plugin : null;
    }
}
