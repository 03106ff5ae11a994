// Stand-in for the Bukkit API's AnvilInventory.
package org.bukkit.inventory;

public interface AnvilInventory extends Inventory {

    String getRenameText();

    void setRepairCost(int levels);
}
