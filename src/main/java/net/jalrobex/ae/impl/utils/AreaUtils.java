/*
 * Finds the living entities near a centre entity. The world's nearby entities in a cube of the
 * radius are cut down to a sphere, filtered by a RadiusTarget and sorted by distance.
 */
package net.jalrobex.ae.impl.utils;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class AreaUtils {

    /** Which living entities around the centre are taken. */
    public enum RadiusTarget {
        ALL, PLAYERS, MOBS;

        /**
         * PLAYERS keeps only players and MOBS keeps every other living entity. ALL falls to the
         * default branch and keeps all of them.
         */
        boolean matches(LivingEntity entity) {
            switch (this) {
                case PLAYERS:
                    return entity instanceof Player;
                case MOBS:
                    return !(entity instanceof Player);
                default:
                    return true;
            }
        }
    }

    /**
     * @return the living entities of that kind within the radius of the centre entity, the centre itself left out,
     * nearest first
     */
    public static List<LivingEntity> getEntitiesInRadius(int radius, LivingEntity center, RadiusTarget target) {
        Location location = center.getLocation();
        // getNearbyEntities searches a box reaching the radius on each side, and the
        // squared-distance test then drops its corners. With radius 3, an entity at offset (3,3,0)
        // is inside the box, but 18 > 9, so it is left out. Casting radius to double before
        // squaring keeps the product from overflowing int.
        return center.getWorld().getNearbyEntities(location, radius, radius, radius).stream()
                .filter(entity -> entity instanceof LivingEntity && entity != center)
                .map(entity -> (LivingEntity) entity)
                .filter(entity -> entity.getLocation().distanceSquared(location) <= (double) radius * radius)
                .filter(target::matches)
                .sorted(Comparator.comparingDouble((Entity entity) -> entity.getLocation().distanceSquared(location)))
                .collect(Collectors.toList());
    }
}
