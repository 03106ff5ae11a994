// Stand-in for the Bukkit API's PlayerInventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory {

    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();

    ItemStack getItemInHand();

    int getHeldItemSlot();

    @Override
    HumanEntity getHolder();
}
