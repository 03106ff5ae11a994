// Stand-in for WorldGuard's LocalPlayer: a player as WorldGuard's region queries see it.
package com.sk89q.worldguard;

import java.util.UUID;

public class LocalPlayer {

    private final UUID uniqueId;
    private final String name;

    public LocalPlayer(UUID uniqueId, String name) {
        this.uniqueId = uniqueId;
        this.name = name;
    }
}
