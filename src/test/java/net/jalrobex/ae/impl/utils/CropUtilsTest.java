/*
 * Checks that CropUtils knows crops by their block material and judges ripeness by comparing the
 * Ageable age with its maximum.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.junit.jupiter.api.Test;

class CropUtilsTest {

    /**
     * Builds a block whose data is an Ageable mock with the given age and maximum.
     */
    private static Block crop(int age, int maximumAge) {
        Ageable data = mock(Ageable.class);
        when(data.getAge()).thenReturn(age);
        when(data.getMaximumAge()).thenReturn(maximumAge);
        Block block = mock(Block.class);
        when(block.getBlockData()).thenReturn(data);
        return block;
    }

    @Test
    void cropsAreKnownByTheirBlockAndGrownAtTheirLastAge() {
        assertTrue(CropUtils.isCrop(Material.CARROTS));
        assertTrue(CropUtils.isCrop(Material.NETHER_WART));
        assertFalse(CropUtils.isCrop(Material.STONE));

        // Age 7 of 7 counts as grown, while 6 of 7 does not.
        assertTrue(CropUtils.isFullyGrown(crop(7, 7)));
        assertFalse(CropUtils.isFullyGrown(crop(6, 7)));
        // Stone's block data is not Ageable, and isFullyGrown must still answer false for it.
        Block stone = mock(Block.class);
        when(stone.getBlockData()).thenReturn(Material.STONE.createBlockData());
        assertFalse(CropUtils.isFullyGrown(stone));
    }
}
