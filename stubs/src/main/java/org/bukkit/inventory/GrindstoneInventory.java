// Stand-in for the Bukkit API's GrindstoneInventory.
package org.bukkit.inventory;

public interface GrindstoneInventory extends Inventory {
}
