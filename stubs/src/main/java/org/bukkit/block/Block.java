// Stand-in for the Bukkit API's Block (the server hands blocks in).
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.Metadatable;

/**
 * Block in a world, with its type, state, position, drops and metadata.
 */
public interface Block extends Metadatable {

    Material getType();

    void setType(Material type);

    void setType(Material type, boolean applyPhysics);

    Block getRelative(BlockFace face);

    Block getRelative(int modX, int modY, int modZ);

    BlockState getState();

    World getWorld();

    Location getLocation();

    int getX();

    int getY();

    int getZ();

    boolean isLiquid();

    byte getLightLevel();

    byte getData();

    Collection<ItemStack> getDrops(ItemStack tool);

    boolean breakNaturally(ItemStack tool);

    BlockData getBlockData();
}
