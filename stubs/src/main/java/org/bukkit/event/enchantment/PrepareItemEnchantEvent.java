// Stand-in for the Bukkit API's PrepareItemEnchantEvent.
package org.bukkit.event.enchantment;

import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareItemEnchantEvent extends InventoryEvent implements Cancellable {

    private final ItemStack item;
    private final EnchantmentOffer[] offers;
    private boolean cancelled;
    private final Player enchanter;

    public PrepareItemEnchantEvent(Player enchanter, InventoryView view, ItemStack item, EnchantmentOffer[] offers) {
        super(view);
        this.enchanter = enchanter;
        this.item = item;
        this.offers = offers;
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public ItemStack getItem() {
        return item;
    }

    public EnchantmentOffer[] getOffers() {
        return offers;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * A new list on each call, where Bukkit returns one static list.
     */
    public static HandlerList getHandlerList() {
        return new HandlerList();
    }
}
