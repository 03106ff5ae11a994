package net.jalrobex.ae.impl.utils.hooks.plugins;

import com.sk89q.worldguard.protection.flags.Flags;

import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardHook extends PluginHookInstance {

    public WorldGuardHook(String pluginName) {
        super(pluginName);
    }

    public boolean canBuild(Player player, Location location) {
        return CheckAPI.checkNewWg(player, location, Flags.BUILD);
    }
}
