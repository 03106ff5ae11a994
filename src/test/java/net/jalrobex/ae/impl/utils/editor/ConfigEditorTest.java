/*
 * Drives the config editor GUI and the entry menu for a mocked player through an in-memory YAML
 * section. Input comes from inventory clicks and chat messages fired through the server's plugin
 * manager. The player mock stores every inventory it is asked to open in `shown`, so each click
 * lands on whichever screen was opened last. Each edit is checked twice: in the section itself,
 * and in the `updateFiles` call that the handler mock records. Each chat answer is followed by a
 * scheduler tick, so tasks scheduled while handling it have run before the test asserts.
 */
package net.jalrobex.ae.impl.utils.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlainInventory;
import org.bukkit.inventory.PlainInventoryView;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class ConfigEditorTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own server, and `setUp`
     * installs it as the Bukkit server.
     */
    private final PlainServer server = new PlainServer();
    private final Core plugin = mock(Core.class);
    private final Player player = mock(Player.class);
    /**
     * Allows new entries and supplies `&b` as text colour. Tests verify its `updateFiles`,
     * `openMainMenu` and `openEditor` calls.
     */
    private final ConfigEditorHandler handler = mock(ConfigEditorHandler.class);
    /**
     * Every `updateFiles` verification expects this same object as its first argument.
     */
    private final KeyInfo enchant = new KeyInfo("lifesteal", Material.ENCHANTED_BOOK, "lifesteal", null);
    private final YamlConfiguration section = new YamlConfiguration();
    /**
     * The tests click by slot, and the order of these keys matches the slots. At the root,
     * `display` is in slot 0 and `levels` in slot 1. Inside a level, `chance` is in slot 0 and
     * `effects` in slot 1.
     */
    private final LinkedList<KeyInfo> keys = new LinkedList<>(List.of(
            new KeyInfo("display", Material.BOOK, "Shown name", null, "&aName").asDefault().setType(KeyType.STRING),
            new KeyInfo("levels", Material.ENCHANTING_TABLE, "Levels", null).asDefault().asMenu().setType(KeyType.KEY),
            new KeyInfo("chance", Material.GOLD_NUGGET, "Chance", null).setType(KeyType.INTEGER),
            new KeyInfo("effects", Material.TNT, "Effects", List.of("POTION", "HEAL")).setType(KeyType.LIST)));
    /**
     * The last inventory handed to `player.openInventory`. It is null until a GUI is first opened.
     */
    private Inventory shown;

    @BeforeEach
    void setUp() {
        Bukkit.setServer(server);
        when(plugin.getLogger()).thenReturn(Logger.getLogger("ae"));
        when(player.getUniqueId()).thenReturn(UUID.randomUUID());
        // Returns null because the tests never use the returned view; `click` builds its own view
        // around `shown`.
        when(player.openInventory(any(Inventory.class))).thenAnswer(call -> {
            shown = call.getArgument(0);
            return null;
        });
        when(handler.canCreateNewEntries()).thenReturn(true);
        when(handler.getTextColor()).thenReturn("&b");
        // The handler is registered through a static setter, so each test registers its own fresh
        // mock again.
        ConfigEditorMenu.setHandler(handler);
        // The tests depend on these numbers: level 1 has chance 10 and two effects, and level 2
        // has only chance 20.
        section.set("display", "Lifesteal");
        section.set("levels.1.chance", 10);
        section.set("levels.1.effects", List.of("POTION:SPEED", "HEAL:2"));
        section.set("levels.2.chance", 20);
    }

    /**
     * `currentSection` is "" for the root and a dotted path such as "levels.1" for a nested level.
     * The GUI is opened right away, so `shown` holds it on return.
     */
    private ConfigEditorGui gui(String currentSection) {
        ConfigEditorGui gui = new ConfigEditorGui("Edit", "", section, player, keys, enchant, plugin).setCurrentSection(currentSection);
        gui.open();
        return gui;
    }

    /**
     * Puts `shown` on top of a 36-slot player inventory, so raw slots below `shown.getSize()` hit
     * the GUI. The event is returned so a test can check whether it was cancelled.
     */
    private InventoryClickEvent click(int slot, ClickType type) {
        PlainInventoryView view = new PlainInventoryView(player, shown, new PlainInventory(player, 36), "Edit");
        InventoryClickEvent event = new InventoryClickEvent(view, slot, type, InventoryAction.PICKUP_ALL);
        server.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * The event has no recipients. The tick after it runs anything scheduled in response to the
     * message.
     */
    private AsyncPlayerChatEvent chat(String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, Set.of());
        server.getPluginManager().callEvent(event);
        server.getScheduler().tick();
        return event;
    }

    private static List<String> lore(ItemStack item) {
        return item.getItemMeta().getLore();
    }

    @Test
    void valueTypedForAnIntegerKeyLandsInTheSectionAndReachesUpdateFiles() {
        gui("levels.1");
        assertEquals(List.of("Chance", "Value: 10"), lore(shown.getItem(0)));

        // A left click on a value is cancelled and closes the inventory so the player can type the
        // new value in chat.
        assertTrue(click(0, ClickType.LEFT).isCancelled());
        verify(player).closeInventory();
        AsyncPlayerChatEvent answer = chat(" 25");

        assertTrue(answer.isCancelled());
        assertEquals(25, section.get("levels.1.chance"));
        verify(handler).updateFiles(enchant, player, "levels.1.chance", "25");
    }

    @Test
    void notANumberOrCancelChangesNothing() {
        gui("levels.1");
        click(0, ClickType.LEFT);
        // "many" is rejected with a message. After a second click, "cancel" ends the prompt. The
        // third chat then proves no prompt is still waiting, because chance stays 10 and
        // `updateFiles` is never called.
        chat("many");
        click(0, ClickType.LEFT);
        chat("cancel");
        chat("later chat is not taken");

        assertEquals(10, section.get("levels.1.chance"));
        verify(handler, never()).updateFiles(any(), any(), anyString(), anyString());
        verify(player).sendMessage("many is not a whole number.");
    }

    @Test
    void stringKeyAtTheRootIsSetAsText() {
        gui("");
        // The lore lists the description, the value read from the section, and the key's default
        // "&aName" with its colour code translated.
        assertEquals(List.of("Shown name", "Value: Lifesteal", "\u00a7aName"), lore(shown.getItem(0)));
        // Two root keys give a two-row inventory of 18 slots. Its bottom row starts at size - 9,
        // the slot the back clicks use later.
        assertEquals(2 * 9, shown.getSize());

        click(0, ClickType.LEFT);
        chat("&cVampire");

        assertEquals("&cVampire", section.get("display"));
        verify(handler).updateFiles(enchant, player, "display", "&cVampire");
    }

    @Test
    void listEntriesAreRemovedChangedAndAdded() {
        ConfigEditorGui gui = gui("levels.1");
        // Slot 1 opens the list editor for `effects`, with one item per entry followed by change
        // and remove hints.
        click(1, ClickType.LEFT);
        assertEquals(List.of("POTION:SPEED", "Left-click to change", "Right-click to remove"), lore(shown.getItem(0)));

        // A right click removes the entry. `updateFiles` receives the list's `toString` form.
        click(0, ClickType.RIGHT);
        assertEquals(List.of("HEAL:2"), section.getStringList("levels.1.effects"));
        verify(handler).updateFiles(enchant, player, "levels.1.effects", "[HEAL:2]");

        // The test reopens the list editor itself before each change. A left click on slot 0
        // replaces the first entry. Slot 1, one past the last entry, adds a new entry.
        gui.openListEditorGui("levels.1.effects");
        click(0, ClickType.LEFT);
        chat("HEAL:4");
        gui.openListEditorGui("levels.1.effects");
        click(1, ClickType.LEFT);
        chat("POTION:SLOW");

        assertEquals(List.of("HEAL:4", "POTION:SLOW"), section.getStringList("levels.1.effects"));
        verify(handler).updateFiles(enchant, player, "levels.1.effects", "[HEAL:4, POTION:SLOW]");
    }

    @Test
    void menuKeyOpensItsSectionsAndNewEntriesAndBackLeadUpToTheMainMenu() {
        gui("");
        // `levels` is a menu key: it lists one item per subsection, in this case 1 and 2, followed
        // by a "New entry" item.
        click(1, ClickType.LEFT);
        assertEquals(List.of("1", "2", "New entry"), names(3));

        // Typing "3" after "New entry" creates the subsection `levels.3`. `updateFiles` gets that
        // path and the typed name.
        click(2, ClickType.LEFT);
        chat("3");
        assertTrue(section.isConfigurationSection("levels.3"));
        verify(handler).updateFiles(enchant, player, "levels.3", "3");

        click(0, ClickType.LEFT);
        assertEquals(List.of("Chance", "Value: 10"), lore(shown.getItem(0)));
        // Three back clicks climb one level each: from level 1 to the `levels` list, then to the
        // root (checked by its `display` value), then out to the handler's main menu.
        click(shown.getSize() - 9, ClickType.LEFT);
        click(shown.getSize() - 9, ClickType.LEFT);
        assertEquals("Lifesteal", lore(shown.getItem(0)).get(1).substring("Value: ".length()));
        click(shown.getSize() - 9, ClickType.LEFT);
        verify(handler).openMainMenu(player);
    }

    @Test
    void menuOfMoreSectionsThanFitKeepsNewEntryInReachAndItsBottomRowInert() {
        // Levels 3 to 50 are added next to levels 1 and 2, giving 50 subsections, which is more
        // than the item rows hold.
        for (int level = 3; level <= 50; level++) {
            section.set("levels." + level + ".chance", level);
        }
        gui("levels");
        Inventory menu = shown;
        // "New entry" stays reachable at slot 44, the last slot above the bottom row of the
        // six-row menu.
        assertEquals("New entry", shown.getItem(44).getItemMeta().getDisplayName().substring(2));

        // Slot 46 is in the bottom row. Clicking it opens nothing, so `shown` stays the same
        // inventory.
        click(46, ClickType.LEFT);
        assertSame(menu, shown);
    }

    /**
     * Drops the two-character prefix that the menu puts ahead of each display name.
     */
    private List<String> names(int count) {
        List<String> names = new ArrayList<>();
        for (int slot = 0; slot < count; slot++) {
            names.add(shown.getItem(slot).getItemMeta().getDisplayName().substring(2));
        }
        return names;
    }

    @Test
    void menuPagesEntriesAndOpensTheEditorOfTheClickedOne() {
        LinkedList<KeyInfo> entries = new LinkedList<>();
        // Fifty entries, e0 to e49. Each KeyInfo's description becomes the first lore line of its
        // item.
        for (int i = 0; i < 50; i++) {
            entries.add(new KeyInfo("e" + i, Material.BOOK, "e" + i, null).setName("Enchant " + i));
        }
        new ConfigEditorMenu(player, "Enchants", entries, plugin).open();
        // Page one holds e0 to e44 in slots 0 to 44. Slot 45 stays empty and slot 53 holds the
        // next-page arrow.
        assertNull(shown.getItem(45));
        assertEquals(Material.ARROW, shown.getItem(53).getType());

        click(53, ClickType.LEFT);
        // Page two starts at e45, and its five entries, e45 to e49, fill slots 0 to 4, so slot 5
        // is empty.
        assertEquals("e45", lore(shown.getItem(0)).get(0));
        assertNull(shown.getItem(5));
        // Slot 4 opens e49's editor. Slot 5 is empty, so clicking it opens nothing, and the captor
        // holds only e49.
        click(4, ClickType.LEFT);
        click(5, ClickType.LEFT);

        ArgumentCaptor<KeyInfo> opened = ArgumentCaptor.forClass(KeyInfo.class);
        verify(handler, atLeastOnce()).openEditor(opened.capture(), any(Player.class));
        assertEquals(List.of("e49"), opened.getAllValues().stream().map(KeyInfo::getKey).toList());
    }
}
