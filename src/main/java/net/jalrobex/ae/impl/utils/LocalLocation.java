package net.jalrobex.ae.impl.utils;

import org.bukkit.Location;

/**
 * A block position in a world, written as one line of text.
 */
public class LocalLocation {
    private final String world;
    private final int x;
    private final int y;
    private final int z;

    public LocalLocation(Location location) {
        // The location must have a world.
        this.world = location.getWorld().getName();
        this.x = location.getBlockX();
        this.y = location.getBlockY();
        this.z = location.getBlockZ();
    }

    /**
     * @return "world;x;y;z"
     */
    public String getEncode() {
        // Block coordinates, so fractions floor: world "w" at 10, 64, -3.5 gives "w;10;64;-4".
        return world + ";" + x + ";" + y + ";" + z;
    }
}
