package net.jalrobex.ae.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
    void numbersAndSizes() {
        assertEquals("1,234,567", AManager.formatNumber(1234567));
        assertEquals(9, AManager.getResponsiveInventorySize(1));
        assertEquals(18, AManager.getResponsiveInventorySize(10));
        assertEquals(54, AManager.getResponsiveInventorySize(80));
        assertTrue(AManager.isMultipleOf(27, 9));
        assertFalse(AManager.isMultipleOf(0, 9));
        assertFalse(AManager.isMultipleOf(30, 9));
        assertEquals(List.of("Cost: 5", "Cost: 5"), AManager.replace(List.of("Cost: %n", "Cost: %n"), "%n", "5"));
        assertEquals("6", AManager.parseThroughCalculator("2*3"));
        assertEquals("2.5", AManager.parseThroughCalculator("5/2"));
    }

    @Test
    void replaceInListReplacesTheLineThatReadsAsTheSearchColoursAside() {
        List<String> lore = List.of("\u00A77Souls: \u00A7a5", "\u00A77Other");
        assertEquals(List.of("\u00A77Souls: \u00A7a4", "\u00A77Other"),
                AManager.replaceInList(lore, "Souls: 5", "&7Souls: &a4"));
        assertEquals(lore, AManager.replaceInList(lore, "Souls: 6", "&7Souls: &a4"));
    }

    @Test
    void randomFreeSlotIsAnEmptyOneAndAFullInventoryThrows() {
        Inventory inventory = new PlainInventory(null, 9);
        for (int slot = 0; slot < 9; slot++) {
            if (slot != 5) {
                inventory.setItem(slot, new ItemStack(Material.STONE));
            }
        }
        assertEquals(5, AManager.getRandomFreeSlot(inventory));
        inventory.setItem(5, new ItemStack(Material.STONE));
        assertThrows(IllegalStateException.class, () -> AManager.getRandomFreeSlot(inventory));
    }

    @Test
    void clonedInventoryHoldsCopiesUnderTheNewTitle() {
        Bukkit.setServer(new PlainServer());
        Inventory inventory = new PlainInventory(null, 27, "Old");
        inventory.setItem(3, new ItemStack(Material.DIAMOND, 2));

        Inventory copy = AManager.cloneInventory(inventory, "New");

        assertEquals(27, copy.getSize());
        assertEquals(inventory.getItem(3), copy.getItem(3));
        assertNotSame(inventory.getItem(3), copy.getItem(3));
        assertNull(copy.getItem(4));
    }
}
