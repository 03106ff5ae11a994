// Stand-in for GriefPrevention's Claim: a claimed box of one world.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

public interface Claim {

    boolean contains(Location location, boolean ignoreHeight);
}
