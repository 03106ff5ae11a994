// Stand-in for Factions' FPlayer: a player and the faction the player belongs to.
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;

public class FPlayer {

    private final Faction faction;

    public FPlayer(Faction faction) {
        this.faction = faction;
    }

    /** MEMBER for the player's own faction; otherwise the lower of the two factions' wishes towards each other. */
    public Relation getRelationTo(Faction other) {
        if (faction.getId().equals(other.getId())) {
            return Relation.MEMBER;
        }
        Relation mine = faction.getRelationWish(other);
        Relation theirs = other.getRelationWish(faction);
        return mine.ordinal() > theirs.ordinal() ? mine : theirs;
    }
}
