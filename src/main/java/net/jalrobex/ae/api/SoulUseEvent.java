/*
 * Bukkit event for one soul change on an item of a living entity: the amount and whether there are
 * enough souls are fixed when the event is built, while custom and cancelled are flags that
 * listeners set, both false at start.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called before souls are taken from or added to an item. A listener that handles the souls itself
 * marks the event custom, and the plug-in then leaves the item alone.
 */
public class SoulUseEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack item;
    private final LivingEntity entity;
    private final int amount;
    /**
     * Supplied by whoever builds the event; the event itself never compares it with amount.
     */
    private final boolean enough;
    /**
     * Independent of cancelled: setting one does not change the other.
     */
    private boolean custom = false;
    private boolean cancelled = false;

    public SoulUseEvent(ItemStack item, LivingEntity entity, int amount, boolean enough) {
        this.item = item;
        this.entity = entity;
        this.amount = amount;
        this.enough = enough;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public ItemStack getItem() {
        return item;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public int getAmount() {
        return amount;
    }

    public boolean hasEnough() {
        return enough;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
