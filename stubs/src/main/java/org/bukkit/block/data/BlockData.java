// Stand-in for the Bukkit API's BlockData: the state of a block.
package org.bukkit.block.data;

public interface BlockData {
}
