package net.jalrobex.ae.impl.utils.hooks.plugins;

import me.mrCookieSlime.Slimefun.api.BlockStorage;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class SlimeFunHook extends PluginHookInstance {

    public SlimeFunHook(String pluginName) {
        super(pluginName);
    }

    /** A Slimefun block (machine, cargo node ...) may not be broken or replaced by an effect. */
    public boolean canBuild(Player player, Location location) {
        // The player is not consulted; only the block at the location decides.
        return !isSlimefunItem(location.getBlock());
    }

    public boolean isSlimefunItem(Block block) {
        // A block counts as Slimefun's when Slimefun stores data for it.
        return BlockStorage.check(block) != null;
    }
}
