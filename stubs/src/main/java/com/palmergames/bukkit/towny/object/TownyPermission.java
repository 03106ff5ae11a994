// Stand-in for Towny's TownyPermission.
package com.palmergames.bukkit.towny.object;

public class TownyPermission {

    public enum ActionType {
        BUILD
    }
}
