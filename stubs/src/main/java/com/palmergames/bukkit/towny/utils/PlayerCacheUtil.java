// Stand-in for Towny's PlayerCacheUtil. The stand-in server has no towns: every block is wilderness, where Towny
// grants an action on a material by the permission node towny.wild.<action>.<material>.
package com.palmergames.bukkit.towny.utils;

import java.util.Locale;

import com.palmergames.bukkit.towny.object.TownyPermission;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public final class PlayerCacheUtil {

    public static boolean getCachePermission(Player player, Location location, Material material,
                                             TownyPermission.ActionType action) {
        return player.hasPermission("towny.wild." + action.name().toLowerCase(Locale.ROOT) + "."
                + material.name().toLowerCase(Locale.ROOT));
    }
}
