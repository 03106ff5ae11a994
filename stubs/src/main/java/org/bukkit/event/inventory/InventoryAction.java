// Stand-in for the Bukkit API's InventoryAction.
package org.bukkit.event.inventory;

public enum InventoryAction {
    PICKUP_ALL, SWAP_WITH_CURSOR
}
