// Stand-in for the Bukkit API's InventoryView: a top and a bottom inventory seen by a player, addressed by raw
// slots (the top inventory's slots first, then the bottom one's).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {

    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();

    public abstract Inventory getBottomInventory();

    public abstract HumanEntity getPlayer();

    public abstract String getTitle();

    public void setItem(int slot, ItemStack item) {
        Inventory inventory = getInventory(slot);
        if (inventory != null) {
            inventory.setItem(convertSlot(slot), item);
        }
    }

    public ItemStack getItem(int slot) {
        Inventory inventory = getInventory(slot);
        return inventory == null ? null : inventory.getItem(convertSlot(slot));
    }

    public final void setCursor(ItemStack item) {
        getPlayer().setItemOnCursor(item);
    }

    public final ItemStack getCursor() {
        return getPlayer().getItemOnCursor();
    }

    public final Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) {
            return null;
        }
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    /**
     * The slot of {@link #getInventory(int)} that the raw slot is. Below a top inventory, a player's storage rows
     * (slots 9..35) come first and the hot bar (slots 0..8) last.
     */
    public final int convertSlot(int rawSlot) {
        int topSize = getTopInventory().getSize();
        if (rawSlot < topSize) {
            return rawSlot;
        }
        int slot = rawSlot - topSize;
        if (getBottomInventory().getType() == InventoryType.PLAYER) {
            slot = slot >= 27 ? slot - 27 : slot + 9;
        }
        return slot;
    }

    public final int countSlots() {
        int bottom = getBottomInventory().getType() == InventoryType.PLAYER ? 36 : getBottomInventory().getSize();
        return getTopInventory().getSize() + bottom;
    }
}
