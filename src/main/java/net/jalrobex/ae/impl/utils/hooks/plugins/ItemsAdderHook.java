/*
 * Asks the ItemsAdder API about blocks already placed in the world, so any block ItemsAdder does
 * not know yields false from both checks.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import dev.lone.itemsadder.api.CustomBlock;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class ItemsAdderHook extends PluginHookInstance {

    public ItemsAdderHook(String pluginName) {
        super(pluginName);
    }

    public boolean isCustomBlock(Block block) {
        return CustomBlock.byAlreadyPlaced(block) != null;
    }

    /** Whether breaking the custom block with this tool drops its loot. */
    public boolean canBeBrokenWith(ItemStack tool, Block block) {
        CustomBlock customBlock = CustomBlock.byAlreadyPlaced(block);
        // A tool that gets an empty loot list counts as unable to break the block.
        return customBlock != null && !customBlock.getLoot(tool, true).isEmpty();
    }
}
