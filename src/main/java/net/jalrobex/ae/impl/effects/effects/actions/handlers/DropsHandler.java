package net.jalrobex.ae.impl.effects.effects.actions.handlers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.utils.abilities.DropsSettings;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.FurnaceRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;

/**
 * The drops of an action by location, and how the effects want them changed (smelted, multiplied). Once the
 * abilities ran, {@link #handle(Event)} puts the changed drops in place of the event's own.
 */
public class DropsHandler {

    /**
     * Linked so drops fall in the order their locations were first added; equal locations share
     * one list.
     */
    private final Map<Location, List<ItemStack>> drops = new LinkedHashMap<>();
    private final DropsSettings settings = new DropsSettings();

    /**
     * Items for a location already present are appended to its list, not put in place of it.
     */
    public void addDrops(Location location, List<ItemStack> items) {
        drops.computeIfAbsent(location, key -> new ArrayList<>()).addAll(items);
    }

    /**
     * The live map, so changes made through it show up in handle.
     */
    public Map<Location, List<ItemStack>> getDrops() {
        return drops;
    }

    public DropsSettings getSettings() {
        return settings;
    }

    /** Breaks the blocks with the changed drops, or changes the caught fish. */
    public void handle(Event event) {
        if (event instanceof BlockBreakEvent) {
            // With block breaking off, the event keeps its own drops and nothing in this map is
            // dropped.
            if (!settings.isBreakBlocks()) {
                return;
            }
            ((BlockBreakEvent) event).setDropItems(false);
            // The event's own drops are turned off just above, so only these processed stacks
            // fall.
            drops.forEach((location, items) -> items.forEach(item ->
                    location.getWorld().dropItemNaturally(location, process(item))));
        } else if (event instanceof PlayerFishEvent && ((PlayerFishEvent) event).getCaught() instanceof Item
                && (settings.isSmelt() || settings.getDropsMultiplier() != 1)) {
            // Only an item catch changes, and only when smelting or a multiplier other than 1 is
            // set.
            Item caught = (Item) ((PlayerFishEvent) event).getCaught();
            caught.setItemStack(process(caught.getItemStack()));
        }
    }

    /** The item smelted when the settings ask for it, its amount times the multiplier. */
    public ItemStack process(ItemStack item) {
        // Cloned so the caller's stack is never changed.
        ItemStack result = item.clone();
        if (settings.isSmelt()) {
            Iterator<Recipe> recipes = Bukkit.recipeIterator();
            while (recipes.hasNext()) {
                Recipe recipe = recipes.next();
                // The first furnace recipe whose input type matches wins; with none, the item
                // stays unsmelted.
                if (recipe instanceof FurnaceRecipe && ((FurnaceRecipe) recipe).getInput().getType() == item.getType()) {
                    result = recipe.getResult().clone();
                    // The smelted stack keeps the input's amount, not the recipe's result amount.
                    result.setAmount(item.getAmount());
                    break;
                }
            }
        }
        // A multiplier below 1 counts as 1. Example: 3 ore, smelting on and multiplier 2 give 6 of
        // the furnace result.
        result.setAmount(result.getAmount() * Math.max(1, settings.getDropsMultiplier()));
        return result;
    }
}
