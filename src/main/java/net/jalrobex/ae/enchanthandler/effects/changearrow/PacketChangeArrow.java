/*
 * Stores, per arrow, an entity type, an entity id and a land action, and applies that action one
 * tick after the arrow hits something. startPacketTracking files the record in arrowChanges;
 * onArrowLand runs only for arrows that have one. SUMMON removes the arrow and spawns a real
 * entity of the stored type where it was; REMOVE only removes the arrow; any other action just
 * drops the record.
 */
package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class PacketChangeArrow implements Listener {

    @Getter
    private static PacketChangeArrow instance;

    /**
     * Keyed by projectile object; a second startPacketTracking call for the same projectile
     * replaces the earlier record.
     */
    private final Map<Projectile, PacketArrowChange> arrowChanges = new HashMap<>();

    public PacketChangeArrow() {
        instance = this;
    }

    @EventHandler
    public void onArrowLand(ProjectileHitEvent event) {
        if (event.getEntityType() != EntityType.ARROW)
            return;
        Projectile projectile = event.getEntity();
        if (!this.arrowChanges.containsKey(projectile))
            return;

        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            // Removing the record here means each arrow's land action is applied once.
            PacketArrowChange trackingEntity = this.arrowChanges.remove(projectile);
            if (trackingEntity.landAction == ArrowLandAction.SUMMON) {
                trackingEntity.getProjectile().remove();
                // The spawn location is read from the arrow after the one-tick delay, so the
                // entity appears where the arrow came to rest.
                trackingEntity.getProjectile().getWorld().spawnEntity(trackingEntity.getProjectile().getLocation(), trackingEntity.getEntityType());
                return;
            }
            if (trackingEntity.landAction == ArrowLandAction.REMOVE) {
                trackingEntity.getProjectile().remove();
            }
        }, 1);
    }

    public void startPacketTracking(Projectile projectile, EntityType fakeEntityType, int entityId, ArrowLandAction landAction) {
        PacketArrowChange trackingEntity = new PacketArrowChange(projectile, fakeEntityType, entityId, landAction);
        this.arrowChanges.put(projectile, trackingEntity);
    }

    private static class PacketArrowChange {
        @Getter
        private final Projectile projectile;
        @Getter
        private final EntityType entityType;
        @Getter
        private final int entityId;
        private final ArrowLandAction landAction;

        public PacketArrowChange(Projectile projectile, EntityType entityType, int entityId, ArrowLandAction landAction) {
            this.projectile = projectile;
            this.entityType = entityType;
            this.entityId = entityId;
            this.landAction = landAction;
        }
    }
}
