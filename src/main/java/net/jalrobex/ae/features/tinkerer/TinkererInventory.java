/*
 * Runs a six-row trading chest for enchanted items and custom books. init reads the title and
 * registers the single listener, and it must run before open, which builds the chest with an
 * emerald accept button. onClick, given a click on that view, moves an item from the player's
 * inventory into the first free left slot and puts its payout beside it. onClick also handles the
 * accept button, which hands out every payout, and taking an input back out. onClose returns
 * whatever inputs are still in the chest. The Holder type is how both handlers tell this chest
 * apart from any other.
 */
package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * The tinkerer: the player puts enchanted items and custom books on the left (columns 0-3); beside each, on the
 * right (columns 5-8), stands what TinkererItems gives for it: secret dust of the book's group for a book, the
 * tinkerer's output item for anything else. The accept button trades them all; closing gives the items back.
 */
public class TinkererInventory implements Listener {

    /**
     * Six rows of nine slots, numbered 0 to 53.
     */
    private static final int SIZE = 54;
    /**
     * Slot 49 is column 4 of the bottom row (49 % 9 = 4), a column isInput rejects, so the button
     * can never be taken as an input slot.
     */
    private static final int ACCEPT_SLOT = 49;
    /**
     * An input in column c (0-3) has its output in column c+5 of the same row, e.g. slot 12 (row
     * 1, column 3) pairs with 17 (row 1, column 8), so a pair never wraps into the next row.
     */
    private static final int OUTPUT_OFFSET = 5;

    /**
     * One shared instance, so init can unregister it before registering again and repeated calls
     * do not stack handlers.
     */
    private static final TinkererInventory listener = new TinkererInventory();
    /**
     * Stays empty until init runs.
     */
    private static String title = "";

    public static void init() {
        // Falls back to the class's simple name when the config has no title.
        title = ColorUtils.format(YamlFile.TINKERER.getString("title", TinkererInventory.class.getSimpleName()));
        HandlerList.unregisterAll(listener);
        Bukkit.getPluginManager().registerEvents(listener, Core.getInstance());
    }

    public static void open(Player player) {
        Inventory inventory = Bukkit.createInventory(new Holder(), SIZE, title);
        inventory.setItem(ACCEPT_SLOT, new ItemStack(Material.EMERALD));
        player.openInventory(inventory);
    }

    private static boolean isInput(int slot) {
        return slot % 9 < 4;
    }

    private static ItemStack getOutput(Player player, ItemStack item) {
        if (AEAPI.isCustomEnchantBook(item)) {
            return TinkererItems.secretDust(AdvancedGroup.matchGroup(AEAPI.getEnchantGroupFromBook(item)));
        }
        // An item with neither vanilla nor NBT enchantments gets no output, and onClick then
        // ignores it.
        if (item.getEnchantments().isEmpty() && !NBTapi.hasEnchantments(item)) {
            return null;
        }
        return TinkererItems.output(player, item);
    }

    public static void onClick(InventoryClickEvent event) {
        // Only acts while the top inventory is a tinkerer chest; clicks outside the window (no
        // clicked inventory) are ignored.
        if (!(event.getView().getTopInventory().getHolder() instanceof Holder) || event.getClickedInventory() == null) {
            return;
        }
        // Every click is cancelled, so items move only through the setItem calls below.
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        Inventory top = event.getView().getTopInventory();
        ItemStack current = event.getCurrentItem();

        if (event.getClickedInventory() != top) {
            // Stacks of more than one are refused, keeping one payout per item.
            if (!AManager.isValid(current) || current.getAmount() != 1) {
                return;
            }
            ItemStack output = getOutput(player, current);
            if (output == null) {
                return;
            }
            // Scans row by row for the first empty input column; when all 24 are full the click
            // does nothing and the item stays with the player.
            for (int slot = 0; slot < SIZE; slot++) {
                if (isInput(slot) && top.getItem(slot) == null) {
                    top.setItem(slot, current);
                    top.setItem(slot + OUTPUT_OFFSET, output);
                    event.setCurrentItem(null);
                    return;
                }
            }
            return;
        }

        int slot = event.getSlot();
        // Each filled input's payout is given and both slots are cleared before closing, so
        // onClose finds no inputs left to return.
        if (slot == ACCEPT_SLOT) {
            for (int input = 0; input < SIZE; input++) {
                if (isInput(input) && top.getItem(input) != null) {
                    AManager.giveItem(player, top.getItem(input + OUTPUT_OFFSET));
                    top.setItem(input, null);
                    top.setItem(input + OUTPUT_OFFSET, null);
                }
            }
            player.closeInventory();
        } else if (isInput(slot) && AManager.isValid(current)) {
            AManager.giveItem(player, current);
            top.setItem(slot, null);
            top.setItem(slot + OUTPUT_OFFSET, null);
        }
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        Inventory top = event.getView().getTopInventory();
        if (!(top.getHolder() instanceof Holder)) {
            return;
        }
        // Only inputs are returned here; payouts left on the right are dropped with the chest.
        for (int slot = 0; slot < SIZE; slot++) {
            if (isInput(slot) && top.getItem(slot) != null) {
                AManager.giveItem((Player) event.getPlayer(), top.getItem(slot));
                top.setItem(slot, null);
            }
        }
    }

    public static class Holder implements InventoryHolder {

        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }
}
