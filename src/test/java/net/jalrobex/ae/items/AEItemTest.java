/*
 * Checks that Bukkit events reach the hooks of the matching AEItem and no other. Dropping the item
 * from the cursor onto a stack in the player's own inventory calls `onItemInventoryMerge`. A right
 * click with the item in the main hand calls `onMainHandInteract`. A death that has a killer calls
 * `onPlayerKillEntity`. The recording items are never registered explicitly: the tests rely on
 * constructing them after a new server is installed for their hooks to receive events. A stack
 * matches an item when its material and name match, even if its tags or amount differ.
 */
package net.jalrobex.ae.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.entity.Player;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlainInventory;
import org.bukkit.inventory.PlainInventoryView;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AEItemTest {

    /** An item that records which of its hooks were called. */
    static class RecordingItem extends AEItem {
        /**
         * Events are kept in call order, so a test can check both which events arrived and how
         * many.
         */
        final List<Event> merges = new ArrayList<>();
        final List<Event> uses = new ArrayList<>();
        final List<Event> kills = new ArrayList<>();
        private final String name;

        RecordingItem(String name) {
            super(null);
            this.name = name;
        }

        @Override
        public ItemStack build() {
            // A paper sheet named after the item. The name tells Scroll apart from Tag.
            return named(Material.PAPER, name);
        }

        @Override
        public void onItemInventoryMerge(InventoryClickEvent event) {
            merges.add(event);
        }

        @Override
        public void onMainHandInteract(PlayerInteractEvent event) {
            uses.add(event);
        }

        @Override
        public void onPlayerKillEntity(EntityDeathEvent event) {
            kills.add(event);
        }
    }

    private final Player player = mock(Player.class);
    /**
     * The top inventory has 27 slots, so raw slots 0 to 26 fall in it, and raw slot 27 onward maps
     * into the player inventory below: raw 27 is its slot 9, and raw 28 is its slot 10.
     */
    private final PlainInventory top = new PlainInventory(null, 27);
    private final PlainInventory bottom = new PlainInventory(null, InventoryType.PLAYER);
    /**
     * Returned by the player mock's `getItemOnCursor`. `click` sets it before firing each event.
     */
    private ItemStack cursor;
    private RecordingItem scroll;
    private RecordingItem tag;

    @BeforeEach
    void setUp() {
        Bukkit.setServer(new PlainServer());
        scroll = new RecordingItem("Scroll");
        tag = new RecordingItem("Tag");
        // An answer is used rather than a fixed return so that later assignments to `cursor` are
        // seen.
        when(player.getItemOnCursor()).thenAnswer(invocation -> cursor);
        // Slot 9 of the player inventory is raw slot 27, the merge target used by the tests.
        bottom.setItem(9, new ItemStack(Material.DIAMOND_SWORD));
    }

    private static ItemStack named(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Fires a left-click swap-with-cursor at `rawSlot`, with `onCursor` as the cursor item.
     */
    private InventoryClickEvent click(ItemStack onCursor, int rawSlot) {
        cursor = onCursor;
        InventoryClickEvent event = new InventoryClickEvent(new PlainInventoryView(player, top, bottom, "view"), rawSlot,
                ClickType.LEFT, InventoryAction.SWAP_WITH_CURSOR);
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private void holdInMainHand(ItemStack item) {
        EntityEquipment equipment = mock(EntityEquipment.class);
        when(equipment.getItemInMainHand()).thenReturn(item);
        when(player.getEquipment()).thenReturn(equipment);
    }

    @Test
    void droppingTheItemOnAnItemOfThePlayersInventoryCallsOnlyItsOwnMergeHook() {
        // Raw 27 holds the sword in the player's own inventory, so only the Scroll's merge hook
        // runs.
        InventoryClickEvent event = click(scroll.build(), 27);

        assertEquals(List.of(event), scroll.merges);
        assertEquals(List.of(), tag.merges);
    }

    @Test
    void mergeHookNeedsTheItemOnTheCursorAndATargetInThePlayersOwnInventory() {
        // Each click misses exactly one condition: the wrong item on the cursor, an empty cursor,
        // a target in the top inventory, and raw 28, an empty player slot.
        click(named(Material.PAPER, "Other"), 27);
        click(null, 27);
        top.setItem(0, new ItemStack(Material.DIAMOND_SWORD));
        click(scroll.build(), 0);
        click(scroll.build(), 28);

        assertEquals(List.of(), scroll.merges);
    }

    @Test
    void aStackBuiltFromTheItemWithOtherTagsOrAmountIsTheItemToo() {
        // A Scroll stack with an extra tag and an amount of 5 still counts as the Scroll. A book
        // with the same name does not, so the merge count is 1.
        ItemStack stack = new ItemBuilder(scroll.build()).addNBTTag("count", "5").toItemStack();
        stack.setAmount(5);
        click(stack, 27);
        click(named(Material.BOOK, "Scroll"), 27);

        assertEquals(1, scroll.merges.size());
    }

    @Test
    void rightClickWithTheItemInTheMainHandCallsItsUseHook() {
        // The hook reads the held item from the player's equipment, so the equipment mock must
        // report Tag in the main hand.
        holdInMainHand(tag.build());
        // Only this main-hand right click counts. The left click and the off-hand right click that
        // follow are ignored.
        PlayerInteractEvent use = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, tag.build(), null, null);
        Bukkit.getPluginManager().callEvent(use);
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, tag.build(), null, null));
        Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, tag.build(), null, null,
                EquipmentSlot.OFF_HAND));

        assertEquals(List.of(use), tag.uses);
        assertEquals(List.of(), scroll.uses);
    }

    @Test
    void killHookNeedsAKiller() {
        LivingEntity zombie = mock(LivingEntity.class);
        // The first death has no killer, because the unstubbed mock returns null, and is ignored.
        // Only the second death, with the player as killer, is recorded.
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(zombie, new ArrayList<>()));
        when(zombie.getKiller()).thenReturn(player);
        EntityDeathEvent kill = new EntityDeathEvent(zombie, new ArrayList<>());
        Bukkit.getPluginManager().callEvent(kill);

        assertEquals(List.of(kill), scroll.kills);
    }
}
