// Stand-in for the Bukkit API's GameMode.
package org.bukkit;

public enum GameMode {
    /**
     * Only two here; Bukkit also has SURVIVAL and ADVENTURE.
     */
    CREATIVE, SPECTATOR
}
