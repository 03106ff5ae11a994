// Stand-in for WorldGuard's WorldGuard (the plug-in's platform-independent entry point).
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;

public final class WorldGuard {

    private static final WorldGuard INSTANCE = new WorldGuard();
    private final WorldGuardPlatform platform = new WorldGuardPlatform();

    private WorldGuard() {
    }

    public static WorldGuard getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; WorldGuard throws before its plug-in sets one.
     */
    public WorldGuardPlatform getPlatform() {
        return platform;
    }
}
