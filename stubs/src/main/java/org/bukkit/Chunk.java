// Stand-in for the Bukkit API's Chunk.
package org.bukkit;

import org.bukkit.block.BlockState;

public interface Chunk {

    BlockState[] getTileEntities();
}
