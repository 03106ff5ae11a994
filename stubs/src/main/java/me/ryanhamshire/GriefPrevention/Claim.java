// Stand-in for GriefPrevention's Claim: a box between two corners of one world.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

public class Claim {

    private final Location lesserCorner;
    private final Location greaterCorner;

    public Claim(Location lesserCorner, Location greaterCorner) {
        this.lesserCorner = lesserCorner;
        this.greaterCorner = greaterCorner;
    }

    public boolean contains(Location location, boolean ignoreHeight) {
        if (location.getWorld() != lesserCorner.getWorld()) {
            return false;
        }
        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();
        return x >= lesserCorner.getBlockX() && x <= greaterCorner.getBlockX()
                && z >= lesserCorner.getBlockZ() && z <= greaterCorner.getBlockZ()
                && (ignoreHeight || y >= lesserCorner.getBlockY());
    }
}
