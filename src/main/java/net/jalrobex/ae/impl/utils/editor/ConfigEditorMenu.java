/*
 * Shows config keys as a paged chest menu and routes player input back to the editor. open() fills
 * a 54-slot inventory with up to 45 entry items plus page arrows, and registers the shared
 * EditorListener. That listener cancels every click in a menu or editor gui and passes the
 * top-inventory slot to click(), which turns the page or hands the entry to the static handler.
 * ask() stores a callback per player, and the listener's chat handler takes it out, cancels the
 * chat line and runs it on the main thread.
 */
package net.jalrobex.ae.impl.utils.editor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * The config editor's main menu: one item per entry, 45 to a page; a click opens the handler's editor of that entry.
 * The handler set here drives every editor menu and gui.
 */
public class ConfigEditorMenu implements InventoryHolder {

    /**
     * Entries fill the top five rows, slots 0 to 44, and the sixth row holds the arrows in slots
     * 45 and 53.
     */
    static final int PAGE_SIZE = 45;
    /**
     * A concurrent map because chat events arrive off the main thread; a new ask() for the same
     * player replaces the earlier answer.
     */
    private static final Map<UUID, Consumer<String>> chatInputs = new ConcurrentHashMap<>();
    private static ConfigEditorHandler handler;
    /**
     * The plug-in instance the listener is registered for, which also owns the task that runs chat
     * answers.
     */
    private static Core listeningFor;

    private final Player player;
    private final String title;
    private final LinkedList<KeyInfo> entries;
    private final Core plugin;
    private Inventory inventory;
    private int page;

    public ConfigEditorMenu(Player player, String title, LinkedList<KeyInfo> entries, Core plugin) {
        this.player = player;
        this.title = title;
        this.entries = entries;
        this.plugin = plugin;
    }

    public static void setHandler(ConfigEditorHandler handler) {
        ConfigEditorMenu.handler = handler;
    }

    public static ConfigEditorHandler getHandler() {
        return handler;
    }

    public void open() {
        listen(plugin);
        // A new inventory is built on each open, so getInventory returns null before the first
        // open and the current page after it.
        inventory = Bukkit.createInventory(this, 54, title);
        // Entry index is page * 45 + slot, so with 100 entries page 2 fills slots 0 to 9 with
        // entries 90 to 99.
        for (int slot = 0; slot < PAGE_SIZE && page * PAGE_SIZE + slot < entries.size(); slot++) {
            KeyInfo entry = entries.get(page * PAGE_SIZE + slot);
            List<String> lore = new ArrayList<>();
            if (entry.description != null) {
                lore.add(entry.description);
            }
            inventory.setItem(slot, item(entry.getMaterial(), entry.getName(), lore));
        }
        if (page > 0) {
            inventory.setItem(45, item(Material.ARROW, "Previous page", List.of()));
        }
        // With 100 entries, page 1 shows the arrow (90 < 100) and page 2 does not (135 is not
        // below 100).
        if ((page + 1) * PAGE_SIZE < entries.size()) {
            inventory.setItem(53, item(Material.ARROW, "Next page", List.of()));
        }
        player.openInventory(inventory);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Uses the same bounds as open(), so a click on an empty slot or on an arrow that isn't shown
     * does nothing.
     */
    void click(int slot) {
        if (slot == 45 && page > 0) {
            page--;
            open();
        } else if (slot == 53 && (page + 1) * PAGE_SIZE < entries.size()) {
            page++;
            open();
        } else if (slot < PAGE_SIZE && page * PAGE_SIZE + slot < entries.size()) {
            handler.openEditor(entries.get(page * PAGE_SIZE + slot), player);
        }
    }

    /** An item with the handler's text colour on its name. */
    static ItemStack item(Material material, String name, List<String> lore) {
        return new ItemBuilder(material).setName(handler.getTextColor() + name).setLore(lore).toItemStack();
    }

    /** The pane of the handler's glass colour, or null where the server has none of that colour. */
    static ItemStack glass() {
        // A colour of RED gives RED_STAINED_GLASS_PANE, and an unknown name makes matchMaterial
        // return null.
        Material pane = Material.matchMaterial(handler.getGlassColor() + "_STAINED_GLASS_PANE");
        return pane == null ? null : new ItemBuilder(pane).setName(" ").toItemStack();
    }

    /** Sends the prompt; the player's next chat line is handed to the answer on the main thread instead of the chat. */
    static void ask(Player player, String prompt, Consumer<String> answer) {
        // Closing the menu lets the player type; reopening any menu is left to the answer.
        player.closeInventory();
        player.sendMessage(ColorUtils.format(prompt));
        chatInputs.put(player.getUniqueId(), answer);
    }

    /** Registers the menus' listener with the plug-in, once for each time it is enabled. */
    static void listen(Core plugin) {
        // Comparing instances re-registers after the plug-in object changes but not on every
        // open().
        if (listeningFor != plugin) {
            Bukkit.getPluginManager().registerEvents(new EditorListener(), plugin);
            listeningFor = plugin;
        }
    }

    static final class EditorListener implements Listener {

        @EventHandler
        public void onClick(InventoryClickEvent e) {
            InventoryHolder holder = e.getView().getTopInventory().getHolder();
            if (!(holder instanceof ConfigEditorMenu) && !(holder instanceof ConfigEditorGui)) {
                return;
            }
            // Cancelled before the slot check, so clicks in the player's own inventory, such as
            // shift-clicks, can't move items into or out of the menu.
            e.setCancelled(true);
            // Raw slots below the top inventory's size belong to the menu; negative ones are
            // clicks outside the window.
            if (e.getRawSlot() < 0 || e.getRawSlot() >= e.getView().getTopInventory().getSize()) {
                return;
            }
            if (holder instanceof ConfigEditorMenu menu) {
                menu.click(e.getRawSlot());
            } else {
                ((ConfigEditorGui) holder).click(e.getRawSlot(), e.isRightClick());
            }
        }

        /**
         * LOWEST runs first, so later chat listeners already see the event cancelled.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onChat(AsyncPlayerChatEvent e) {
            Consumer<String> answer = chatInputs.remove(e.getPlayer().getUniqueId());
            if (answer == null) {
                return;
            }
            e.setCancelled(true);
            String message = e.getMessage();
            // The answer runs on the main thread in a scheduled task rather than on the chat
            // thread.
            Bukkit.getScheduler().runTask(listeningFor, () -> answer.accept(message));
        }
    }
}
