/*
 * Checks AreaUtils.getEntitiesInRadius, which filters a world's nearby entities down to living
 * ones of the chosen kind within the radius of a centre entity, leaves out the centre and sorts
 * them nearest first.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyDouble;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AreaUtilsTest {

    private final World world = mock(World.class);

    /**
     * Mocks an entity of the given type on the same row as the centre, so its distance from the
     * centre at 0 is simply |x|.
     */
    private <T extends Entity> T at(Class<T> type, double x) {
        T entity = mock(type);
        when(entity.getLocation()).thenReturn(new Location(world, x, 64, 0));
        when(entity.getWorld()).thenReturn(world);
        return entity;
    }

    @Test
    void takesTheLivingEntitiesOfThatKindInsideTheRadiusNearestFirst() {
        Player center = at(Player.class, 0);
        Player farPlayer = at(Player.class, 4);
        LivingEntity nearMob = at(LivingEntity.class, -1);
        Player nearPlayer = at(Player.class, 2);
        LivingEntity outside = at(LivingEntity.class, 5.5);
        Item droppedItem = at(Item.class, 1);
        // The stub returns every candidate whatever box is asked for, so the radius check has to
        // happen inside AreaUtils.
        when(world.getNearbyEntities(any(Location.class), anyDouble(), anyDouble(), anyDouble()))
                .thenReturn(List.of(center, farPlayer, outside, nearMob, droppedItem, nearPlayer));

        // The distances are 1, 2 and 4; the mob at 5.5 lies beyond 5, the dropped item is not
        // living, and the centre is left out.
        assertEquals(List.of(nearMob, nearPlayer, farPlayer),
                AreaUtils.getEntitiesInRadius(5, center, AreaUtils.RadiusTarget.ALL));
        assertEquals(List.of(nearPlayer, farPlayer),
                AreaUtils.getEntitiesInRadius(5, center, AreaUtils.RadiusTarget.PLAYERS));
        assertEquals(List.of(nearMob),
                AreaUtils.getEntitiesInRadius(5, center, AreaUtils.RadiusTarget.MOBS));
    }
}
