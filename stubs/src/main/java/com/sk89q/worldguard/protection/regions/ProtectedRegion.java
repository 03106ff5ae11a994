// Stand-in for WorldGuard's ProtectedRegion: a region, known by its id.
package com.sk89q.worldguard.protection.regions;

public abstract class ProtectedRegion {

    public abstract String getId();
}
