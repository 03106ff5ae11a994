// Stand-in for Factions' Board: which faction owns each chunk; unclaimed land belongs to the wilderness.
package com.massivecraft.factions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Board {

    private static final Board INSTANCE = new Board();
    private final Faction wilderness = new Faction("0");
    private final Map<FLocation, Faction> claims = new ConcurrentHashMap<>();

    public static Board getInstance() {
        return INSTANCE;
    }

    public Faction getFactionAt(FLocation location) {
        // Nothing is ever claimed here, so always wilderness.
        return claims.getOrDefault(location, wilderness);
    }

    Faction getWilderness() {
        return wilderness;
    }
}
