// Stand-in for the Bukkit API's Particle: common particle kinds (the plug-in reads them by name).
package org.bukkit;

public enum Particle {
    CRIT, FLAME, CLOUD, HEART, REDSTONE, TOTEM
}
