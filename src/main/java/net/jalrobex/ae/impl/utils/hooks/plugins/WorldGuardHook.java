/*
 * Answers WorldGuard questions for a location. canBuild leaves the BUILD flag check to CheckAPI,
 * and getRegions lists the ids of the regions that apply there.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import java.util.ArrayList;
import java.util.List;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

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

    /** The ids of the regions at the location. */
    public List<String> getRegions(Location location) {
        // Stays empty when no region applies at the location.
        List<String> regions = new ArrayList<>();
        for (ProtectedRegion region : WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery()
                .getApplicableRegions(BukkitAdapter.adapt(location))) {
            regions.add(region.getId());
        }
        return regions;
    }
}
