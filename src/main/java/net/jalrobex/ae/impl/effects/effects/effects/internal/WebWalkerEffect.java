/*
 * Points BlockWalkerEffect at the cobweb blocks a player stands in, replacing them with air.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.plugin.java.JavaPlugin;

/** While permanent, cobwebs the player walks into are cleared for 100 ticks. */
public class WebWalkerEffect extends BlockWalkerEffect {

    public WebWalkerEffect(JavaPlugin plugin) {
        super(plugin, "WEB_WALKER", Material.COBWEB, Material.AIR);
    }

    @Override
    List<Block> getBlocks(Location location) {
        // The feet block and the block above it cover both blocks of a standing player's height.
        Block feet = location.getBlock();
        return Arrays.asList(feet, feet.getRelative(BlockFace.UP));
    }
}
