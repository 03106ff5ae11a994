/*
 * Shows one group's enabled enchantments in pages of a 54-slot chest. Building an instance
 * registers it as the listener and unregisters the previous one. open builds a page and stores the
 * group, open reason, page and shown enchantments in a Menu holder. onClick reads that holder to
 * reopen a neighbouring page, go back to the enchanter, or open an enchantment's info. flowState
 * is a static string that this file only stores and returns.
 */
package net.jalrobex.ae.features.usercommands;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.features.enchanter.OpenReason;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

/**
 * The menu that lists the enchantments of one group, 45 a page, with page buttons and a way back to where it was
 * opened from; clicking an enchantment opens its EnchantmentInfo.
 */
public class UserEnchantmentsHandler implements Listener {

    /**
     * Five rows, slots 0-44, hold enchantments; the bottom row holds the controls.
     */
    private static final int PAGE_SIZE = 45;
    /**
     * First, middle and last slots of the bottom row.
     */
    private static final int PREVIOUS_SLOT = 45;
    private static final int BACK_SLOT = 49;
    private static final int NEXT_SLOT = 53;

    /**
     * The instance currently registered, so a newer one can unregister it.
     */
    private static UserEnchantmentsHandler instance;
    private static String flowState = "";

    public UserEnchantmentsHandler() {
        if (instance != null) {
            HandlerList.unregisterAll(instance);
        }
        instance = this;
        Bukkit.getPluginManager().registerEvents(this, Core.getInstance());
    }

    public static void open(Player player, String group, OpenReason reason, int page) {
        AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(group);
        // An unknown group opens nothing.
        if (advancedGroup == null) {
            return;
        }
        List<AdvancedEnchantment> enchantments = new ArrayList<>();
        // Disabled enchantments are left out before paging, so page counts cover only enabled
        // ones.
        for (AdvancedEnchantment enchantment : AEnchants.getGroupList(advancedGroup)) {
            if (enchantment.isEnabled()) {
                enchantments.add(enchantment);
            }
        }
        // Ceiling division with at least one page: 46 enabled gives (46 + 44) / 45 = 2 pages, 0
        // gives one empty page.
        int pages = Math.max(1, (enchantments.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Clamps the requested page, e.g. 5 with 2 pages becomes 2 and 0 becomes 1.
        page = Math.max(1, Math.min(page, pages));

        int first = (page - 1) * PAGE_SIZE;
        // On page 2 of 46 entries this is indices 45 to 45, one book in slot 0.
        List<AdvancedEnchantment> shown = enchantments.subList(first, Math.min(first + PAGE_SIZE, enchantments.size()));
        Menu menu = new Menu(advancedGroup.getName(), reason, page, shown);
        Inventory inventory = Bukkit.createInventory(menu, 54, ColorUtils.format(advancedGroup.getDisplayName()));
        for (int i = 0; i < shown.size(); i++) {
            inventory.setItem(i, enchantmentItem(shown.get(i)));
        }
        // Each arrow is named with the page it leads to.
        if (page > 1) {
            inventory.setItem(PREVIOUS_SLOT, new ItemBuilder(Material.ARROW, 1).setName(String.valueOf(page - 1)).toItemStack());
        }
        if (reason == OpenReason.ENCHANTER) {
            inventory.setItem(BACK_SLOT, new ItemStack(Material.REDSTONE_BLOCK));
        }
        if (page < pages) {
            inventory.setItem(NEXT_SLOT, new ItemBuilder(Material.ARROW, 1).setName(String.valueOf(page + 1)).toItemStack());
        }
        player.openInventory(inventory);
    }

    private static ItemStack enchantmentItem(AdvancedEnchantment enchantment) {
        List<String> lore = new ArrayList<>();
        for (String line : enchantment.getDescription().split("\n")) {
            lore.add(ColorUtils.format(line));
        }
        return new ItemBuilder(Material.ENCHANTED_BOOK, 1)
                .setName(ColorUtils.format(enchantment.getDisplay()))
                .setLore(lore)
                .toItemStack();
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Menus are recognised by their holder type, which also carries the state needed to
        // reopen.
        if (!(event.getInventory().getHolder() instanceof Menu menu)) {
            return;
        }
        event.setCancelled(true);
        // Clicks in the player's own inventory are cancelled but otherwise do nothing.
        if (event.getClickedInventory() != event.getView().getTopInventory()) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        switch (event.getSlot()) {
            case PREVIOUS_SLOT -> {
                // Slot 45 is empty on page 1, so the page check keeps such clicks inert.
                if (menu.page > 1) open(player, menu.group, menu.reason, menu.page - 1);
            }
            case NEXT_SLOT -> {
                // The next arrow exists only when page < pages, so an empty slot means this is the
                // last page.
                if (event.getCurrentItem() != null) open(player, menu.group, menu.reason, menu.page + 1);
            }
            case BACK_SLOT -> {
                if (menu.reason == OpenReason.ENCHANTER) Enchanter.openForPlayer(player);
            }
            default -> {
                // The slot number is the index in the shown list; slots past it, including the
                // bottom row's free slots (45 or more), do nothing.
                if (event.getSlot() < menu.enchantments.size()) {
                    new EnchantmentInfo(player, menu.enchantments.get(event.getSlot())).open();
                }
            }
        }
    }

    /**
     * Passes straight through to EnchantmentInfo.
     */
    public static String parseVariables(String s, AdvancedEnchantment enchantment) {
        return EnchantmentInfo.parseVariables(s, enchantment);
    }

    public static String getFlowState() {
        return flowState;
    }

    public static void setFlowState(String flowState) {
        UserEnchantmentsHandler.flowState = flowState;
    }

    private static class Menu implements InventoryHolder {
        private final String group;
        private final OpenReason reason;
        private final int page;
        private final List<AdvancedEnchantment> enchantments;

        private Menu(String group, OpenReason reason, int page, List<AdvancedEnchantment> enchantments) {
            this.group = group;
            this.reason = reason;
            this.page = page;
            this.enchantments = enchantments;
        }

        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }
}
