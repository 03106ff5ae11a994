package net.jalrobex.ae.impl.utils.hooks.plugins;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;

import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardHook extends PluginHookInstance {

    public WorldGuardHook(String pluginName) {
        super(pluginName);
    }

    public boolean canBuild(Player player, Location location) {
        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .testState(BukkitAdapter.adapt(location), WorldGuardPlugin.inst().wrapPlayer(player), Flags.BUILD);
    }
}
