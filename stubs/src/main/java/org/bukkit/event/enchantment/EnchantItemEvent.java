// Stand-in for the Bukkit API's EnchantItemEvent.
package org.bukkit.event.enchantment;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {

    private final ItemStack item;
    private int level;
    private boolean cancelled;
    private final Map<Enchantment, Integer> enchants;
    private final Player enchanter;

    public EnchantItemEvent(Player enchanter, InventoryView view, ItemStack item, int level,
            Map<Enchantment, Integer> enchants) {
        super(view);
        this.enchanter = enchanter;
        this.item = item;
        this.level = level;
        this.enchants = new HashMap<>(enchants);
    }

    public Player getEnchanter() {
        return enchanter;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getExpLevelCost() {
        return level;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchants;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public static HandlerList getHandlerList() {
        // A new list on each call, unlike Bukkit's single static list.
        return new HandlerList();
    }
}
