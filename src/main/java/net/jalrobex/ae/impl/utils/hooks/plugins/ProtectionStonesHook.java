/*
 * Tells whether a block is a ProtectionStones protection block, through the plug-in's static API.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import dev.espi.protectionstones.ProtectionStones;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.block.Block;

public class ProtectionStonesHook extends PluginHookInstance {

    public ProtectionStonesHook(String pluginName) {
        super(pluginName);
    }

    public boolean isProtectionStone(Block block) {
        return ProtectionStones.isProtectBlock(block);
    }
}
