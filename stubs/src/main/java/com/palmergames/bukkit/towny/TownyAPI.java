// Stand-in for Towny's TownyAPI.
package com.palmergames.bukkit.towny;

/**
 * Lacks all of Towny's query methods.
 */
public final class TownyAPI {

    private static final TownyAPI INSTANCE = new TownyAPI();

    private TownyAPI() {
    }

    public static TownyAPI getInstance() {
        return INSTANCE;
    }
}
