/*
 * Bukkit event whose player is fixed while its gem item stays writable, so setItem replaces what
 * getItem returns from then on.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called before a soul gem is given to a player; listeners may replace the gem.
 */
public class SoulGemGiveEvent extends Event {
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private ItemStack item;

    public SoulGemGiveEvent(Player player, ItemStack item) {
        this.player = player;
        this.item = item;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Stores the reference as given; null is not rejected.
     */
    public void setItem(ItemStack item) {
        this.item = item;
    }
}
