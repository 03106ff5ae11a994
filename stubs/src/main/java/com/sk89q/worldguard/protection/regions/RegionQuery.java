// Stand-in for WorldGuard's RegionQuery. The stand-in server defines no regions, so every flag takes its default.
package com.sk89q.worldguard.protection.regions;

import java.util.Collections;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {

    /** Whether every flag resolves to ALLOW at the location for the player. */
    public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
        for (StateFlag flag : flags) {
            if (flag.getDefault() != StateFlag.State.ALLOW) {
                return false;
            }
        }
        return true;
    }

    /** The regions at the location: none. */
    public ApplicableRegionSet getApplicableRegions(Location location) {
        return Collections::emptyIterator;
    }
}
