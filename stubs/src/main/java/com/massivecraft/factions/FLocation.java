// Stand-in for Factions' FLocation: a chunk of a world, the unit that factions claim.
package com.massivecraft.factions;

import java.util.Objects;

import org.bukkit.Location;

public class FLocation {

    private final String worldName;
    private final int x;
    private final int z;

    public FLocation(Location location) {
        this.worldName = location.getWorld().getName();
        this.x = location.getBlockX() >> 4;
        this.z = location.getBlockZ() >> 4;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FLocation that && x == that.x && z == that.z && worldName.equals(that.worldName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }
}
