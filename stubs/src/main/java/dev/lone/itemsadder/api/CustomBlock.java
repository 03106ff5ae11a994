// Stand-in for ItemsAdder's CustomBlock: a placed custom block and what it drops.
package dev.lone.itemsadder.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class CustomBlock {

    private static final Map<Location, CustomBlock> PLACED = new HashMap<>();

    private final ItemStack item;
    private final List<ItemStack> drops;
    private final Set<Material> breakTools;

    public CustomBlock(ItemStack item, List<ItemStack> drops, Set<Material> breakTools) {
        this.item = item;
        this.drops = drops;
        this.breakTools = breakTools;
    }

    /** The custom block placed at the block, or null for a plain block. */
    public static CustomBlock byAlreadyPlaced(Block block) {
        // Nothing is ever placed here, so this always gives null, unlike ItemsAdder.
        return PLACED.get(block.getLocation());
    }

    /** What breaking the block with the tool drops: nothing when the block needs another tool. */
    public List<ItemStack> getLoot(ItemStack tool, boolean includeSelfBlock) {
        List<ItemStack> loot = new ArrayList<>();
        if (!breakTools.isEmpty() && (tool == null || !breakTools.contains(tool.getType()))) {
            return loot;
        }
        if (includeSelfBlock) {
            loot.add(item.clone());
        }
        for (ItemStack drop : drops) {
            loot.add(drop.clone());
        }
        return loot;
    }
}
