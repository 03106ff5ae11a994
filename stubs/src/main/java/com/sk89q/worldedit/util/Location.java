// Stand-in for WorldEdit's Location: a position in a world, as WorldEdit and WorldGuard take it.
package com.sk89q.worldedit.util;

public class Location {

    private final String worldName;
    private final double x;
    private final double y;
    private final double z;

    public Location(String worldName, double x, double y, double z) {
        this.worldName = worldName;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
