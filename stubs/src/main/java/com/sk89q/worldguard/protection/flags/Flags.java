// Stand-in for WorldGuard's Flags.
package com.sk89q.worldguard.protection.flags;

public final class Flags {

    public static final StateFlag BUILD = new StateFlag(true);
    public static final StateFlag BLOCK_PLACE = new StateFlag(false);
}
