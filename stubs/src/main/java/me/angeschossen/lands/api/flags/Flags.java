// Stand-in for Lands' Flags.
package me.angeschossen.lands.api.flags;

public final class Flags {

    public static final RoleFlag BLOCK_BREAK = new RoleFlag("block_break");
    public static final RoleFlag ATTACK_PLAYER = new RoleFlag("attack_player");

    private Flags() {
    }
}
