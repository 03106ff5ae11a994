/*
 * Builds chest menus for editing one config section and maps each filled slot to a click action,
 * which click looks up by slot and passes whether it was a right click. open and openListEditorGui
 * clear the actions map, refill it and call show, so the actions always belong to the chest shown
 * last. Typed values go through ask, which waits for a chat answer, then are written into config
 * and reported through update. currentSection is the state that moves as the player opens sections
 * and presses Back.
 */
package net.jalrobex.ae.impl.utils.editor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Edits one entry of a config: at the entry's root its default keys, in a sub-section of a menu key the other keys,
 * in a menu key the sub-sections. A click edits the key as its {@link KeyType} says: a text or number typed in chat,
 * a list entry by entry, a section by opening it. Each change is set in the section and handed to the handler's
 * updateFiles with the key's path and the new value.
 */
public class ConfigEditorGui implements InventoryHolder {

    private final String title;
    private final ConfigurationSection config;
    private final Player player;
    private final LinkedList<KeyInfo> keys;
    private final KeyInfo info;
    private final Core plugin;
    /**
     * Maps a slot to its click action, where the Boolean is true for a right click. show removes
     * entries for slots below the top rows and adds Back at the first bottom slot.
     */
    private final Map<Integer, Consumer<Boolean>> actions = new HashMap<>();
    private String currentSection;
    /**
     * The chest shown last, set by show. ask and the INTEGER check reopen it on cancel or bad
     * input.
     */
    private Inventory inventory;

    public ConfigEditorGui(String title, String currentSection, ConfigurationSection config, Player player,
                           LinkedList<KeyInfo> keys, KeyInfo info, Core plugin) {
        this.title = title;
        this.currentSection = currentSection;
        this.config = config;
        this.player = player;
        this.keys = keys;
        this.info = info;
        this.plugin = plugin;
    }

    /** The sub-section shown, as a path in the entry ("" for the entry itself). */
    public ConfigEditorGui setCurrentSection(String currentSection) {
        this.currentSection = currentSection;
        return this;
    }

    public ConfigurationSection getConfig() {
        return config;
    }

    public void open() {
        List<ItemStack> items = new ArrayList<>();
        actions.clear();
        // keyOf matches only the last part of the path, so a section is listed as entries whenever
        // its last name matches a menu key.
        KeyInfo menu = keyOf(currentSection);
        if (menu != null && menu.isMenu()) {
            ConfigurationSection section = config.getConfigurationSection(currentSection);
            boolean newEntries = ConfigEditorMenu.getHandler().canCreateNewEntries();
            // A missing section shows no entries, only the New entry button when that is allowed.
            for (String child : section == null ? List.<String>of() : section.getKeys(false)) {
                // When new entries are allowed, one page slot is kept for the New entry button.
                // Otherwise every child is added, and show drops those past the chest's top rows.
                if (items.size() >= ConfigEditorMenu.PAGE_SIZE - 1 && newEntries) {
                    break;
                }
                // The path is computed now so each entry keeps its own path even after
                // currentSection changes.
                String path = path(child);
                actions.put(items.size(), right -> setCurrentSection(path).open());
                items.add(ConfigEditorMenu.item(menu.getMaterial(), child, List.of("Click to open")));
            }
            if (newEntries) {
                actions.put(items.size(), right -> ask("Type the name of the new entry in chat", name -> {
                    // createSection puts an empty section at that path, replacing any value
                    // already there.
                    config.createSection(path(name));
                    update(path(name), name);
                }));
                items.add(ConfigEditorMenu.item(Material.EMERALD, "New entry", List.of()));
            }
        } else {
            for (KeyInfo key : keys) {
                // At the root only default keys are shown, and in a sub-section only the others.
                // Comparing the two booleans covers both cases in one test.
                if (key.isDefault() == currentSection.isEmpty()) {
                    actions.put(items.size(), right -> edit(key));
                    items.add(icon(key));
                }
            }
        }
        show(items, right -> {
            // Back from the root opens the main menu. Elsewhere it drops the last dotted part, so
            // "kits.a.b" goes to "kits.a" and "kits" goes to the root.
            if (currentSection.isEmpty()) {
                ConfigEditorMenu.getHandler().openMainMenu(player);
            } else {
                int dot = currentSection.lastIndexOf('.');
                setCurrentSection(dot < 0 ? "" : currentSection.substring(0, dot)).open();
            }
        });
    }

    /** Shows the list at the path, one item per entry: a left click changes the entry, a right click removes it. */
    public void openListEditorGui(String path) {
        // The list is copied so it can be changed here, and each change writes the whole list back
        // to the path.
        List<String> list = new ArrayList<>(config.getStringList(path));
        KeyInfo key = keyOf(path);
        Material material = key == null ? Material.PAPER : key.getMaterial();
        List<ItemStack> items = new ArrayList<>();
        actions.clear();
        // One slot is kept for the Add button, so entries past PAGE_SIZE - 1 get no item.
        for (int i = 0; i < list.size() && i < ConfigEditorMenu.PAGE_SIZE - 1; i++) {
            int index = i;
            actions.put(i, right -> {
                if (right) {
                    list.remove(index);
                    config.set(path, list);
                    // The handler gets the list as text from String.valueOf, such as "[a, b]".
                    update(path, String.valueOf(list));
                } else {
                    ask("Type the new value of this entry in chat", value -> {
                        list.set(index, value);
                        config.set(path, list);
                        update(path, String.valueOf(list));
                    });
                }
            });
            items.add(ConfigEditorMenu.item(material, "#" + (i + 1),
                    List.of(list.get(i), "Left-click to change", "Right-click to remove")));
        }
        actions.put(items.size(), right -> ask("Type the entry to add in chat", value -> {
            list.add(value);
            config.set(path, list);
            update(path, String.valueOf(list));
        }));
        items.add(ConfigEditorMenu.item(Material.EMERALD, "Add an entry", key == null ? List.of() : lore(key, null)));
        show(items, right -> open());
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Slots without an action, such as glass or empty ones, do nothing.
     */
    void click(int slot, boolean rightClick) {
        Consumer<Boolean> action = actions.get(slot);
        if (action != null) {
            action.accept(rightClick);
        }
    }

    private void edit(KeyInfo key) {
        String path = path(key.getKey());
        switch (key.getType()) {
            case KEY -> setCurrentSection(path).open();
            case LIST -> openListEditorGui(path);
            // Every type other than KEY and LIST is asked for in chat. Only INTEGER is parsed; any
            // other type stores the typed string as it is.
            default -> ask("Type the new value of " + key.getName() + " in chat", value -> {
                if (key.getType() == KeyType.INTEGER) {
                    try {
                        // The answer is trimmed first, so " 12 " is accepted, while "1.5" is
                        // rejected with a message, the chest reopened and the value left as it
                        // was.
                        config.set(path, Integer.parseInt(value.trim()));
                    } catch (NumberFormatException e) {
                        player.sendMessage(value + " is not a whole number.");
                        player.openInventory(inventory);
                        return;
                    }
                } else {
                    config.set(path, value);
                }
                // The value is read back from config, so the handler sees what was stored, such as
                // 12 rather than " 12 ".
                update(path, String.valueOf(config.get(path)));
            });
        }
    }

    private void update(String path, String value) {
        ConfigEditorMenu.getHandler().updateFiles(info, player, path, value);
    }

    /** Asks the player in chat; the answer is handed on unless it is "cancel", which reopens the chest. */
    private void ask(String prompt, Consumer<String> answer) {
        ConfigEditorMenu.ask(player, prompt + ", or cancel", value -> {
            // cancel is matched in any case, so "Cancel" also aborts.
            if (value.equalsIgnoreCase("cancel")) {
                player.openInventory(inventory);
            } else {
                answer.accept(value);
            }
        });
    }

    /** Opens a chest with the items and a bottom row: the back button first, glass after it. */
    private void show(List<ItemStack> items, Consumer<Boolean> back) {
        ConfigEditorMenu.listen(plugin);
        // Rounds the items up to whole rows, adds one row for the bar and caps the chest at six
        // rows. 10 items give 18 + 9 = 27 slots, and 0 items give a single row holding only the
        // bar.
        int size = Math.min(54, (items.size() + 8) / 9 * 9 + 9);
        inventory = Bukkit.createInventory(this, size, title);
        // Items that do not fit above the bottom row get no slot, such as anything past slot 44 in
        // a six-row chest.
        for (int slot = 0; slot < items.size() && slot < size - 9; slot++) {
            inventory.setItem(slot, items.get(slot));
        }
        ItemStack glass = ConfigEditorMenu.glass();
        // Glass fills the last eight slots and leaves the first bottom slot for Back; a null glass
        // item leaves them empty.
        for (int slot = size - 8; slot < size && glass != null; slot++) {
            inventory.setItem(slot, glass);
        }
        // Removes the actions of items that were not placed, so no empty slot stays clickable. An
        // action at the Back slot itself is overwritten by the put below.
        actions.keySet().removeIf(slot -> slot > size - 9);
        inventory.setItem(size - 9, ConfigEditorMenu.item(Material.ARROW, "Back", List.of()));
        actions.put(size - 9, back);
        player.openInventory(inventory);
    }

    private ItemStack icon(KeyInfo key) {
        Object value = config.get(path(key.getKey()));
        return ConfigEditorMenu.item(key.getMaterial(), key.getName(), lore(key, value));
    }

    /**
     * Sections get no value line, lists get one indented line per entry, and any other non-null
     * value gets one "Value:" line.
     */
    private static List<String> lore(KeyInfo key, Object value) {
        List<String> lore = new ArrayList<>();
        if (key.description != null) {
            lore.add(key.description);
        }
        if (value instanceof List<?> list) {
            lore.add("Value:");
            list.forEach(entry -> lore.add(" " + entry));
        } else if (value != null && !(value instanceof ConfigurationSection)) {
            lore.add("Value: " + value);
        }
        if (key.getSuggestions() != null && !key.getSuggestions().isEmpty()) {
            StringBuilder line = new StringBuilder("Options: ");
            for (String suggestion : key.getSuggestions()) {
                // The length is checked before appending, so a line can pass 40 characters before
                // the next option wraps to a new line.
                if (line.length() > 40) {
                    lore.add(line.toString());
                    line = new StringBuilder(" ");
                }
                line.append(suggestion).append(' ');
            }
            lore.add(line.toString());
        }
        if (key.getExample() != null) {
            lore.add(key.getExample());
        }
        return lore;
    }

    /** The key named by the path's last part, if the gui has one. */
    private KeyInfo keyOf(String path) {
        // With no dot, lastIndexOf gives -1 and the whole path is used, so "a.b" looks up "b" and
        // "speed" looks up "speed".
        String last = path.substring(path.lastIndexOf('.') + 1);
        for (KeyInfo key : keys) {
            if (key.getKey().equals(last)) {
                return key;
            }
        }
        return null;
    }

    private String path(String key) {
        // Joins the key under the section shown, so "speed" under "kits.a" becomes "kits.a.speed".
        return currentSection.isEmpty() ? key : currentSection + "." + key;
    }
}
