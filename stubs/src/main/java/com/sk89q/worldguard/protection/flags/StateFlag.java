// Stand-in for WorldGuard's StateFlag.
package com.sk89q.worldguard.protection.flags;

public class StateFlag {

    public enum State {
        /**
         * WorldGuard's State also has DENY.
         */
        ALLOW
    }

    private final boolean def;

    public StateFlag(boolean def) {
        this.def = def;
    }

    public State getDefault() {
        return def ? State.ALLOW : null;
    }
}
