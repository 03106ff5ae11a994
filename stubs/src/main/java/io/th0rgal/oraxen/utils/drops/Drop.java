// Stand-in for Oraxen's Drop: what a custom block drops, and the tools that make it drop.
package io.th0rgal.oraxen.utils.drops;

import org.bukkit.inventory.ItemStack;

public interface Drop {

    boolean isToolEnough(ItemStack tool);
}
