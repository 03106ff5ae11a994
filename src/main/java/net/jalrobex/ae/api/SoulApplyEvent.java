/*
 * Bukkit event carrying the target item and the player of a soul gem use, with a cancelled flag
 * that starts false and changes only through setCancelled.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called before a soul gem's souls are put on an item; cancelling it keeps the gem.
 */
public class SoulApplyEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();

    private final ItemStack item;
    private final Player player;
    private boolean cancelled = false;

    public SoulApplyEvent(ItemStack item, Player player) {
        this.item = item;
        this.player = player;
    }

    /**
     * Bukkit looks up this static getHandlerList to register listeners, and getHandlers returns
     * the same shared list.
     */
    public static HandlerList getHandlerList() {
        return handlers;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public ItemStack getItem() {
        return item;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
