// Stand-in for the Bukkit API's InventoryClickEvent: the items are read from and written to the view.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final ClickType click;
    private final int rawSlot;
    private final int whichSlot;
    private final int hotbarKey;
    private ItemStack current;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action) {
        this(view, rawSlot, click, action, -1);
    }

    /**
     * The action is not kept in this stub, unlike Bukkit, which returns it from getAction.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, InventoryAction action, int key) {
        super(view);
        this.rawSlot = rawSlot;
        this.whichSlot = view.convertSlot(rawSlot);
        this.click = click;
        this.hotbarKey = key;
    }

    public ItemStack getCursor() {
        return getView().getCursor();
    }

    public void setCursor(ItemStack stack) {
        getView().setCursor(stack);
    }

    public ItemStack getCurrentItem() {
        if (rawSlot == InventoryView.OUTSIDE) {
            return current;
        }
        return getView().getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack stack) {
        if (rawSlot == InventoryView.OUTSIDE) {
            current = stack;
        } else {
            getView().setItem(rawSlot, stack);
        }
    }

    public Inventory getClickedInventory() {
        return getView().getInventory(rawSlot);
    }

    public int getSlot() {
        return whichSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getHotbarButton() {
        return hotbarKey;
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }
}
