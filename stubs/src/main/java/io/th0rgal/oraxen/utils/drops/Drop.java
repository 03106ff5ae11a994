// Stand-in for Oraxen's Drop: what a custom block drops, and the tools that make it drop.
package io.th0rgal.oraxen.utils.drops;

import java.util.List;

import org.bukkit.inventory.ItemStack;

public class Drop {

    /** Suffixes of the tool materials that break the block well (e.g. PICKAXE); empty for any tool. */
    private final List<String> bestTools;

    public Drop(List<String> bestTools) {
        this.bestTools = bestTools;
    }

    public boolean isToolEnough(ItemStack tool) {
        if (bestTools.isEmpty()) {
            return true;
        }
        return tool != null && bestTools.stream().anyMatch(suffix -> tool.getType().name().endsWith(suffix));
    }
}
