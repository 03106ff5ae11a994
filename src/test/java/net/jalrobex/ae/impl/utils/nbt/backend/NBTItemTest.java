/*
 * Writes tags to an ItemStack through an `NBTItem` wrapper and reads them back through a new
 * wrapper around `getItem()` or a clone of it. The tests cover three kinds of tags: int, long and
 * string values, nested compounds, and removed keys. Missing keys read as 0, 0L or "". An item
 * with no meta, such as air, reports no tags, and writing to it throws.
 */
package net.jalrobex.ae.impl.utils.nbt.backend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class NBTItemTest {

    @Test
    void tagsStayOnTheItemThroughClonesAndNewWrappers() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        NBTItem nbt = new NBTItem(sword);
        nbt.setInteger("ae_enchantment;lifesteal", 3);
        nbt.setString("owner", "Steve");
        // 12 billion is larger than the int maximum of 2,147,483,647, so reading it back unchanged
        // shows the value is stored as a long.
        nbt.setLong("mined", 12_000_000_000L);
        ItemStack tagged = nbt.getItem().clone();

        NBTItem read = new NBTItem(tagged);
        assertTrue(read.hasNBTData());
        // `getKeys` returns exactly the three keys that were set.
        assertEquals(Set.of("ae_enchantment;lifesteal", "owner", "mined"), read.getKeys());
        assertEquals(3, read.getInteger("ae_enchantment;lifesteal"));
        assertEquals("Steve", read.getString("owner"));
        assertEquals(12_000_000_000L, read.getLong("mined"));
        // The clone still counts as similar to the wrapper's item, so the tags are part of the
        // comparison and survive the clone.
        assertTrue(tagged.isSimilar(nbt.getItem()));
        // the wrapped item is a copy: the one handed in keeps no tags
        assertFalse(new NBTItem(sword).hasNBTData());
    }

    @Test
    void missingKeysReadAsZeroOrEmptyAndRemovedKeysAreGone() {
        NBTItem nbt = new NBTItem(new ItemStack(Material.BOOK));
        assertFalse(nbt.hasKey("slots"));
        // Reading a key that was never set gives 0, 0L or "" and throws nothing.
        assertEquals(0, nbt.getInteger("slots"));
        assertEquals(0L, nbt.getLong("slots"));
        assertEquals("", nbt.getString("slots"));

        // An increment starting from the missing value 0 stores 1.
        nbt.setInteger("slots", nbt.getInteger("slots") + 1);
        nbt.setString("set", "knight");
        // A key that is set and then removed is not present when a new wrapper reads the item.
        nbt.removeKey("set");
        NBTItem read = new NBTItem(nbt.getItem());
        assertEquals(1, read.getInteger("slots"));
        assertFalse(read.hasKey("set"));

        read.removeKey("slots");
        // Once the last key is removed, the item no longer counts as having tag data.
        assertFalse(new NBTItem(read.getItem()).hasNBTData());
    }

    @Test
    void aCompoundIsAddedWhenMissingAndItsTagsAreKept() {
        NBTItem nbt = new NBTItem(new ItemStack(Material.PLAYER_HEAD));
        // `getCompound` adds the `display` compound when it is missing, so the chained `setString`
        // has somewhere to write.
        nbt.getCompound("display").setString("mob", "Zombie");

        NBTItem read = new NBTItem(nbt.getItem());
        assertEquals("Zombie", read.getCompound("display").getString("mob"));
        // Only the compound's name is a top-level key; `mob` sits inside it.
        assertEquals(Set.of("display"), read.getKeys());
    }

    @Test
    void anItemWithoutMetaHasNoTagsAndTakesNone() {
        NBTItem air = new NBTItem(new ItemStack(Material.AIR));
        assertFalse(air.hasNBTData());
        // A null item can be wrapped, and reads from it report nothing.
        assertFalse(new NBTItem(null).hasKey("x"));
        // Air carries no item meta, so writing a tag to it throws `IllegalStateException`.
        assertThrows(IllegalStateException.class, () -> air.setString("x", "y"));
    }
}
