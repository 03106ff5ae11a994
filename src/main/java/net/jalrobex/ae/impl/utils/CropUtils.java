package net.jalrobex.ae.impl.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

public class CropUtils {
    /** Planted crop blocks, by their current and their pre-1.13 names. */
    private static final Set<String> CROPS = new HashSet<>(Arrays.asList(
            "WHEAT", "CARROTS", "POTATOES", "BEETROOTS", "NETHER_WART", "COCOA",
            "CROPS", "CARROT", "POTATO", "BEETROOT_BLOCK", "NETHER_WARTS"));

    public static boolean isCrop(Material material) {
        // Matched by name, so no Material constant that one game version lacks is referenced.
        return material != null && CROPS.contains(material.name());
    }

    /**
     * @return whether the block has grown to its last age; false for a block that does not grow
     */
    public static boolean isFullyGrown(Block block) {
        BlockData data = block.getBlockData();
        // A block whose data is not Ageable, such as one that never grows, gives false.
        return data instanceof Ageable && ((Ageable) data).getAge() >= ((Ageable) data).getMaximumAge();
    }
}
