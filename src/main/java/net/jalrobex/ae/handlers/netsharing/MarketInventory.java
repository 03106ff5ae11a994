/*
 * Shows market.yml as paged chests of enchanted-book entries. open rereads the file on every call,
 * clamps the page and builds a new MarketInventory. The MarketInventory becomes the chest's holder
 * and keeps its player, page and page count. show registers the Clicks listener once per plugin
 * instance, fills a page and opens it. Clicks reads the holder to turn pages through open again.
 * readTextFile and writeTextFile are separate helpers for any text file in the data folder.
 */
package net.jalrobex.ae.handlers.netsharing;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * The market of shared enchantments: a chest of 45 entries a page, read from market.yml in the data folder, where
 * each top-level key is an entry with name, description, levels, applies-to, type, downloads and creator.
 */
public class MarketInventory implements InventoryHolder {

    private static final int PAGE_SIZE = 45;
    /**
     * The plugin instance Clicks was registered for; a different instance registers a fresh
     * listener.
     */
    private static Core listeningFor;

    private final Player player;
    private final int page;
    private final int pages;
    /**
     * Set by show; null before it runs.
     */
    private Inventory inventory;

    private MarketInventory(Player player, int page, int pages) {
        this.player = player;
        this.page = page;
        this.pages = pages;
    }

    /** Opens the page (from 1) of the market; a page past the last shows the last. */
    public static void open(Player player, int page) {
        // Reading on each call means edits to market.yml appear on the next open or page turn.
        List<EnchantPreview> entries = readEntries();
        // Ceiling division with at least one page: 90 entries give 2 pages, 91 give 3.
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // Page 0 or less opens page 1; past the last opens the last.
        MarketInventory market = new MarketInventory(player, Math.max(1, Math.min(page, pages)), pages);
        market.show(entries);
    }

    /** The text file in the data folder, or "" where there is none. */
    public static String readTextFile(String name) throws IOException {
        File file = new File(Core.getInstance().getDataFolder(), name);
        return file.exists() ? Files.readString(file.toPath(), StandardCharsets.UTF_8) : "";
    }

    /** Writes the text file in the data folder, replacing what it held. */
    public static void writeTextFile(String name, String content) throws IOException {
        File file = new File(Core.getInstance().getDataFolder(), name);
        // Creates missing parent folders so nested names such as "a/b.txt" can be written.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
    }

    private static List<EnchantPreview> readEntries() {
        // A missing market.yml loads as an empty configuration, which gives one empty page.
        YamlConfiguration market = YamlConfiguration.loadConfiguration(new File(Core.getInstance().getDataFolder(), "market.yml"));
        List<EnchantPreview> entries = new ArrayList<>();
        for (String key : market.getKeys(false)) {
            // Top-level keys that are not sections are skipped.
            ConfigurationSection entry = market.getConfigurationSection(key);
            if (entry != null) {
                // A missing name falls back to the key, and missing numbers read as 0.
                entries.add(new EnchantPreview(entry.getString("name", key), entry.getString("description", ""),
                        entry.getInt("levels"), entry.getString("applies-to", ""), entry.getString("type", ""),
                        entry.getInt("downloads"), entry.getInt("creator")));
            }
        }
        return entries;
    }

    private void show(List<EnchantPreview> entries) {
        Core plugin = Core.getInstance();
        if (listeningFor != plugin) {
            Bukkit.getPluginManager().registerEvents(new Clicks(), plugin);
            listeningFor = plugin;
        }
        inventory = Bukkit.createInventory(this, 54, "Market " + page + "/" + pages);
        // Page 2 starts at entry 45; the loop stops at 45 slots or at the end of the list.
        int first = (page - 1) * PAGE_SIZE;
        for (int slot = 0; slot < PAGE_SIZE && first + slot < entries.size(); slot++) {
            inventory.setItem(slot, item(entries.get(first + slot)));
        }
        if (page > 1) {
            inventory.setItem(45, new ItemBuilder(Material.ARROW).setName("Previous page").toItemStack());
        }
        if (page < pages) {
            inventory.setItem(53, new ItemBuilder(Material.ARROW).setName("Next page").toItemStack());
        }
        player.openInventory(inventory);
    }

    private static ItemStack item(EnchantPreview entry) {
        return new ItemBuilder(Material.ENCHANTED_BOOK).setName(entry.getName()).setLore(List.of(
                entry.getDesc(),
                "Levels: " + entry.getLevelCount(),
                "Applies to: " + entry.getAppliesTo(),
                "Type: " + entry.getEnchantmentType(),
                "Downloads: " + entry.getDownloadCount(),
                "Creator: " + entry.getCreatorProfile())).toItemStack();
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    static final class Clicks implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent e) {
            // Any click while a market is the top view is cancelled, in either inventory.
            if (!(e.getView().getTopInventory().getHolder() instanceof MarketInventory market)) {
                return;
            }
            e.setCancelled(true);
            // Raw slots 0-53 belong to the chest, so 45 and 53 are its bottom corners; the page
            // checks keep clicks on the empty corners inert.
            if (e.getRawSlot() == 45 && market.page > 1) {
                open(market.player, market.page - 1);
            } else if (e.getRawSlot() == 53 && market.page < market.pages) {
                open(market.player, market.page + 1);
            }
        }
    }
}
