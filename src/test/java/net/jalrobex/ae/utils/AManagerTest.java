/*
 * Tests three static helpers: replacing a matching lore line, picking a free inventory slot, and
 * copying an inventory.
 */
package net.jalrobex.ae.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlainInventory;
import org.junit.jupiter.api.Test;

class AManagerTest {

    @Test
    void replaceInListReplacesTheLineThatReadsAsTheSearchColoursAside() {
        // The search "Souls: 5" matches the first line once its colour codes are ignored. The `&`
        // codes in the replacement come out translated.
        List<String> lore = List.of("\u00A77Souls: \u00A7a5", "\u00A77Other");
        assertEquals(List.of("\u00A77Souls: \u00A7a4", "\u00A77Other"),
                AManager.replaceInList(lore, "Souls: 5", "&7Souls: &a4"));
        // A search that matches no line leaves the list equal to the input.
        assertEquals(lore, AManager.replaceInList(lore, "Souls: 6", "&7Souls: &a4"));
    }

    @Test
    void randomFreeSlotIsAnEmptyOneAndAFullInventoryThrows() {
        Inventory inventory = new PlainInventory(null, 9);
        // Every slot except 5 is filled, so the random choice can only be 5.
        for (int slot = 0; slot < 9; slot++) {
            if (slot != 5) {
                inventory.setItem(slot, new ItemStack(Material.STONE));
            }
        }
        assertEquals(5, AManager.getRandomFreeSlot(inventory));
        inventory.setItem(5, new ItemStack(Material.STONE));
        // With no slot free, the helper throws `IllegalStateException` rather than returning a
        // slot number.
        assertThrows(IllegalStateException.class, () -> AManager.getRandomFreeSlot(inventory));
    }

    @Test
    void clonedInventoryHoldsCopiesUnderTheNewTitle() {
        Bukkit.setServer(new PlainServer());
        Inventory inventory = new PlainInventory(null, 27, "Old");
        inventory.setItem(3, new ItemStack(Material.DIAMOND, 2));

        // The copy keeps the size, holds equal but separate item objects, and leaves empty slots
        // null.
        Inventory copy = AManager.cloneInventory(inventory, "New");

        assertEquals(27, copy.getSize());
        assertEquals(inventory.getItem(3), copy.getItem(3));
        assertNotSame(inventory.getItem(3), copy.getItem(3));
        assertNull(copy.getItem(4));
    }
}
