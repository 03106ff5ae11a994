// Stand-in for Lands' LandsIntegration: another plug-in's access to the claimed areas, by chunk.
package me.angeschossen.lands.api.integration;

import java.util.HashMap;
import java.util.Map;

import me.angeschossen.lands.api.land.Area;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class LandsIntegration {

    private static final Map<String, Area> AREAS = new HashMap<>();

    public LandsIntegration(Plugin plugin) {
    }

    /** The area at the location, or null in the wilderness. */
    public Area getAreaByLoc(Location location) {
        // Never filled: every location is wilderness here, unlike Lands.
        return AREAS.get(location.getWorld().getName() + ":" + (location.getBlockX() >> 4) + ":" + (location.getBlockZ() >> 4));
    }
}
