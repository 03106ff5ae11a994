package net.jalrobex.ae.api;

import java.util.Map;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Called after an enchanting table put custom enchantments on an item.
 */
public class AdvancedEnchantItemEvent extends Event {
    /**
     * Bukkit requires the static getHandlerList to return the same list as getHandlers.
     */
    private static final HandlerList handlers = new HandlerList();

    private final Player player;
    private final ItemStack item;
    /**
     * Stored as passed, not copied, so a listener's changes reach the caller's map.
     */
    private final Map<AdvancedEnchantment, Integer> enchants;

    public AdvancedEnchantItemEvent(Player player, ItemStack item, Map<AdvancedEnchantment, Integer> enchants) {
        this.player = player;
        this.item = item;
        this.enchants = enchants;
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
     * The custom enchantments added, with their levels. Only valid while the event is being called.
     */
    public Map<AdvancedEnchantment, Integer> getEnchants() {
        return enchants;
    }
}
