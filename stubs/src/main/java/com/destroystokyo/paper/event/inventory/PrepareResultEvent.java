// Stand-in for Paper's PrepareResultEvent: the result slot of an inventory (anvil, grindstone ...) is being filled.
package com.destroystokyo.paper.event.inventory;

import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareResultEvent extends InventoryEvent {

    private ItemStack result;

    public PrepareResultEvent(InventoryView view, ItemStack result) {
        super(view);
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
