/*
 * Checks the Lands flags for breaking blocks and attacking players at a location. The Lands
 * integration object is created on the first check and reused by every later one.
 */
package net.jalrobex.ae.impl.utils.hooks.plugins;

import me.angeschossen.lands.api.flags.Flags;
import me.angeschossen.lands.api.integration.LandsIntegration;
import me.angeschossen.lands.api.land.Area;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandsHook extends PluginHookInstance {
    private LandsIntegration integration;

    public LandsHook(String pluginName) {
        super(pluginName);
    }

    public boolean canBuild(Player player, Location location) {
        Area area = getIntegration().getAreaByLoc(location);
        // A location outside every area is open to building.
        return area == null || area.hasFlag(player, Flags.BLOCK_BREAK, false);
    }

    public boolean canAttack(Player attacker, Player target) {
        // The target's location decides, so an attacker standing outside an area can still be
        // refused.
        Area area = getIntegration().getAreaByLoc(target.getLocation());
        return area == null || area.hasFlag(attacker, Flags.ATTACK_PLAYER, false);
    }

    private LandsIntegration getIntegration() {
        if (integration == null) {
            integration = new LandsIntegration(Core.getInstance());
        }
        return integration;
    }
}
