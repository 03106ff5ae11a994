// Stand-in for Lands' Flags.
package me.angeschossen.lands.api.flags;

public final class Flags {

    public static final RoleFlag BLOCK_BREAK = new RoleFlag();
    public static final RoleFlag ATTACK_PLAYER = new RoleFlag();
}
