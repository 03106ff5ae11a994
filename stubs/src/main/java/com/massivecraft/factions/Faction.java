// Stand-in for Factions' Faction: a faction and the relations it has set towards other factions.
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

import com.massivecraft.factions.struct.Relation;

public class Faction {

    private final String id;
    private final Map<String, Relation> relationWishes = new HashMap<>();

    public Faction(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Relation getRelationWish(Faction other) {
        // No wish is ever set here, so always NEUTRAL.
        return relationWishes.getOrDefault(other.getId(), Relation.NEUTRAL);
    }
}
