// Stand-in for Factions' Relation: how a player stands to a faction.
package com.massivecraft.factions.struct;

public enum Relation {
    MEMBER,
    ALLY,
    TRUCE,
    NEUTRAL,
    ENEMY
}
