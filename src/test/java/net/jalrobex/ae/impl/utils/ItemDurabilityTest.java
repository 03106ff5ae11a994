/*
 * Checks ItemDurability, which wraps a player and an item stack and changes the stack's damage
 * value in place. Negative changes wear the item and positive ones repair it. Wear that reaches
 * the maximum removes the item and plays a break sound at the player.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ItemDurabilityTest {

    /**
     * The player mock supplies only a world and a location, which is enough to verify the break
     * sound.
     */
    private final World world = mock(World.class);
    private final Player player = mock(Player.class);
    private final Location location = new Location(world, 0, 64, 0);

    @BeforeEach
    void placePlayer() {
        when(player.getWorld()).thenReturn(world);
        when(player.getLocation()).thenReturn(location);
    }

    @Test
    void wearAndRepairChangeTheDamageOfTheItemInPlace() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemDurability durability = new ItemDurability(player, sword);
        int max = durability.getMaxDurability();

        // -10 wears the new sword to damage 10, +4 repairs it to 6, and +100 stops at 0.
        durability.handleDurabilityChange(-10);
        assertEquals(10, sword.getDurability());
        durability.handleDurabilityChange(4);
        assertEquals(6, durability.getDurability());
        durability.handleDurabilityChange(100);
        assertEquals(0, sword.getDurability());

        // From one short of the maximum, repairItem brings the damage back to 0, and no break
        // sound is played.
        durability.setDurability(max - 1);
        durability.repairItem();
        assertEquals(0, sword.getDurability());
        verify(world, never()).playSound(location, Sound.ENTITY_ITEM_BREAK, 1.0F, 1.0F);
    }

    @Test
    void anItemWornToItsMaximumBreaks() {
        ItemStack bow = new ItemStack(Material.BOW);
        ItemDurability durability = new ItemDurability(player, bow);
        // Starting two below the maximum, the first point of wear leaves the bow intact, and the
        // second reaches the maximum, sets the amount to 0 and plays ENTITY_ITEM_BREAK.
        durability.setDurability(durability.getMaxDurability() - 2);

        durability.handleDurabilityChange(-1);
        assertEquals(1, bow.getAmount());
        durability.handleDurabilityChange(-1);
        assertEquals(0, bow.getAmount());
        verify(world).playSound(location, Sound.ENTITY_ITEM_BREAK, 1.0F, 1.0F);
    }

    @Test
    void anItemThatDoesNotWearIsLeftAlone() {
        // A book has no maximum durability, so wear changes neither its damage nor its amount.
        ItemStack book = new ItemStack(Material.BOOK);
        ItemDurability durability = new ItemDurability(player, book);
        durability.handleDurabilityChange(-5);
        assertEquals(0, durability.getDurability());
        assertEquals(1, book.getAmount());
    }
}
