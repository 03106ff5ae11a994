// Stand-in for the Bukkit API's Container block state.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends BlockState, InventoryHolder {

    @Override
    Inventory getInventory();
}
