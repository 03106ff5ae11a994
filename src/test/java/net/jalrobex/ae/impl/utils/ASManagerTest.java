/*
 * Exercises ASManager's static helpers: the expression calculator, legacy material lookup, removal
 * of similar items across inventory slots, and dropping what does not fit when giving items.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlainInventory;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;

class ASManagerTest {

    @Test
    void calculatorKeepsPrecedenceAndRejectsBrokenExpressions() {
        // 3 * 4 is taken before the addition, giving 14, and the brackets on the next line make it
        // 5 * 4 = 20.
        assertEquals(14.0, ASManager.parseThroughCalculator("2 + 3 * 4"));
        assertEquals(20.0, ASManager.parseThroughCalculator("(2+3)*4"));
        // Powers group from the right: 3^2 = 9, then 2^9 = 512, where grouping from the left would
        // give 64.
        assertEquals(512.0, ASManager.parseThroughCalculator("2^3^2"));
        // 10 % 4 is 2 and -1.5 + 2 is 0.5, so a leading minus is read as a sign.
        assertEquals(0.5, ASManager.parseThroughCalculator("-1.5 + 10 % 4"));
        // A dangling operator or an unclosed bracket must throw IllegalArgumentException instead
        // of returning a number.
        assertThrows(IllegalArgumentException.class, () -> ASManager.parseThroughCalculator("2 +"));
        assertThrows(IllegalArgumentException.class, () -> ASManager.parseThroughCalculator("(2"));
    }

    @Test
    void legacyNamesWithDataGiveTheModernMaterial() {
        Bukkit.setServer(new PlainServer());
        // The legacy name with data 3 gives a player head, and the next lookup accepts lower case
        // with a space.
        assertEquals(Material.PLAYER_HEAD, ASManager.matchMaterial("SKULL_ITEM", 1, 3).getType());
        ItemStack swords = ASManager.matchMaterial("diamond sword", 2, 0);
        assertEquals(Material.DIAMOND_SWORD, swords.getType());
        assertEquals(2, swords.getAmount());
        // An unknown name gives null.
        assertNull(ASManager.matchMaterial("NO_SUCH_THING", 1, 0));
        // A block form maps to its item form, while a material that is already an item comes back
        // unchanged.
        assertEquals(Material.CARROT, ASManager.getItemFromBlock(Material.CARROTS));
        assertEquals(Material.STONE, ASManager.getItemFromBlock(Material.STONE));
    }

    @Test
    void removeItemsTakesAcrossStacksAndOnlySimilarOnes() {
        PlainInventory inventory = new PlainInventory(null, 9);
        inventory.setItem(0, new ItemStack(Material.DIAMOND, 3));
        inventory.setItem(4, new ItemStack(Material.DIAMOND, 5));
        ItemStack named = new ItemStack(Material.DIAMOND, 5);
        var meta = named.getItemMeta();
        meta.setDisplayName("Gem");
        named.setItemMeta(meta);
        inventory.setItem(6, named);

        // Asking for 6 plain diamonds takes all 3 from slot 0 and 3 of the 5 in slot 4, leaving 2;
        // the named stack in slot 6 is not similar, so it stays at 5.
        ASManager.removeItems(inventory, new ItemStack(Material.DIAMOND), 6);
        assertNull(inventory.getItem(0));
        assertEquals(2, inventory.getItem(4).getAmount());
        assertEquals(5, inventory.getItem(6).getAmount());

        // The Material overload takes the last 2 from slot 4 and 2 more from the named stack,
        // leaving 3, so it matches by type alone.
        ASManager.removeItems(inventory, Material.DIAMOND, 4);
        assertNull(inventory.getItem(4));
        assertEquals(3, inventory.getItem(6).getAmount());
    }

    @Test
    void whatDoesNotFitIsDroppedAtThePlayer() {
        Player player = mock(Player.class);
        PlayerInventory inventory = mock(PlayerInventory.class);
        World world = mock(World.class);
        Location feet = new Location(world, 1, 64, 1);
        ItemStack item = new ItemStack(Material.STONE, 64);
        ItemStack rest = new ItemStack(Material.STONE, 10);
        HashMap<Integer, ItemStack> left = new HashMap<>();
        left.put(0, rest);
        when(player.getInventory()).thenReturn(inventory);
        when(player.getLocation()).thenReturn(feet);
        // addItem hands back the 10 stones that did not fit, keyed by index, and giveItem must
        // drop them at the player's location.
        when(inventory.addItem(item)).thenReturn(left);

        ASManager.giveItem(player, item);

        verify(world).dropItemNaturally(feet, rest);
    }
}
