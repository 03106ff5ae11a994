/*
 * Checks through the Oraxen API whether a block is an Oraxen block and whether a tool is enough to
 * make it drop.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import io.th0rgal.oraxen.api.OraxenBlocks;
import io.th0rgal.oraxen.mechanics.provided.gameplay.noteblock.NoteBlockMechanic;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class OraxenHook extends PluginHookInstance {

    public OraxenHook(String pluginName) {
        super(pluginName);
    }

    public boolean isCustomBlock(Block block) {
        return OraxenBlocks.isOraxenBlock(block);
    }

    /** Whether the tool is good enough for the custom block to drop. */
    public boolean canBeBrokenWith(ItemStack tool, Block block) {
        NoteBlockMechanic mechanic = OraxenBlocks.getNoteBlockMechanic(block);
        // A block without a note-block mechanic returns false, even if Oraxen knows it as a custom
        // block.
        return mechanic != null && mechanic.getDrop().isToolEnough(tool);
    }
}
