// Stand-in for GriefPrevention's DataStore: the claims of the server.
package me.ryanhamshire.GriefPrevention;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class DataStore {

    private final List<Claim> claims = new ArrayList<>();

    /** The claim holding the location, trying the cached claim first; null in the wilderness. */
    public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
        if (cachedClaim != null && cachedClaim.contains(location, ignoreHeight)) {
            return cachedClaim;
        }
        // Nothing adds claims here, so outside the cached claim this gives null.
        for (Claim claim : claims) {
            if (claim.contains(location, ignoreHeight)) {
                return claim;
            }
        }
        return null;
    }
}
