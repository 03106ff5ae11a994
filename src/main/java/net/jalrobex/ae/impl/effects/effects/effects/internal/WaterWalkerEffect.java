/*
 * Supplies BlockWalkerEffect with the five blocks in a plus shape one level below the location,
 * and narrows its water match to data value 0.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.plugin.java.JavaPlugin;

/** While permanent, still water under the player turns to ice for 100 ticks. */
public class WaterWalkerEffect extends BlockWalkerEffect {

    public WaterWalkerEffect(JavaPlugin plugin) {
        super(plugin, "WATER_WALKER", Material.WATER, Material.ICE);
    }

    @Override
    List<Block> getBlocks(Location location) {
        // The Location is cloned because subtract would otherwise change the caller's copy.
        Block below = location.clone().subtract(0, 1, 0).getBlock();
        return Arrays.asList(below, below.getRelative(BlockFace.NORTH), below.getRelative(BlockFace.EAST),
                below.getRelative(BlockFace.SOUTH), below.getRelative(BlockFace.WEST));
    }

    @Override
    boolean matches(Block block) {
        // Legacy data value 0 is a full source block; flowing water has a higher level and is not
        // matched.
        return super.matches(block) && block.getData() == 0;
    }
}
