/*
 * Makes an entity follow an arrow every tick and decides what happens to that entity when the
 * arrow lands. startTracking starts a one-tick timer that teleports the entity onto the projectile
 * and stores a TrackingEntity in trackingTasks; onArrowLand takes that record out on a hit and
 * applies its land action one tick later. For NOTHING the hit only passes the timer's task id to
 * nothingTrackingTasks, so the timer itself cancels and removes the entity once the projectile is
 * no longer valid. Both maps are HashMaps shared by the event handler and the scheduled tasks,
 * with no locking.
 */
package net.jalrobex.ae.enchanthandler.effects.changearrow;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;

public class ChangeArrow implements Listener {

    /**
     * Each constructor call overwrites this, so getInstance returns the listener created last.
     */
    @Getter
    private static ChangeArrow instance;

    /**
     * An entry lives from startTracking until the arrow hits or the timer finds the projectile
     * gone without a hit.
     */
    private final Map<Projectile, TrackingEntity> trackingTasks = new HashMap<>();
    /**
     * Projectile entity id to timer task id, filled only by NOTHING landings and emptied by the
     * timer that owns the task.
     */
    private final Map<Integer, Integer> nothingTrackingTasks = new HashMap<>();

    public ChangeArrow() {
        instance = this;
    }

    @EventHandler
    public void onArrowLand(ProjectileHitEvent event) {
        // Non-arrow projectiles passed to startTracking never reach the land actions; their
        // records end only through the timer's lost path.
        if (event.getEntityType() != EntityType.ARROW)
            return;
        Projectile projectile = event.getEntity();
        // taken at the hit, so the tracking task knows a landed arrow from a lost one
        TrackingEntity trackingEntity = this.trackingTasks.remove(projectile);
        // No record means the projectile was never tracked or its hit was already handled.
        if (trackingEntity == null)
            return;

        Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> {
            String[] flowState = ArrowLandAction.getFlowState();
            summon:
            {
                switch (trackingEntity.landAction) {
                    // NOTHING leaves the entity where the arrow stopped; cleanup waits until the
                    // timer sees the projectile invalid.
                    case NOTHING:
                        this.nothingTrackingTasks.put(trackingEntity.getProjectile().getEntityId(), trackingEntity.getTrackingTaskId());
                        if (flowState != null) {
                            break;
                        }
                        return;
                    // REMOVE stops the follow timer and removes both the entity and the arrow.
                    case REMOVE:
                        break;
                    // SUMMON skips the removal block: the arrow goes away but the entity stays,
                    // made vulnerable and, if living, given its AI back.
                    case SUMMON:
                        break summon;
                    default:
                        return;
                }
                Bukkit.getScheduler().cancelTask(trackingEntity.getTrackingTaskId());
                trackingEntity.getEntity().remove();
                trackingEntity.getProjectile().remove();
                if (flowState == null) {
                    return;
                }
            }
            Bukkit.getScheduler().cancelTask(trackingEntity.getTrackingTaskId());
            trackingEntity.getProjectile().remove();
            trackingEntity.getEntity().setInvulnerable(false);
            if (trackingEntity.getEntity() instanceof LivingEntity) {
                ((LivingEntity)trackingEntity.getEntity()).setAI(true);
            }
        }, 1);
    }

    /**
     * The entity should be given separately from the projectile; the land action decides later
     * whether it is removed, freed or left.
     */
    public void startTracking(Projectile projectile, Entity armorStand, ArrowLandAction landAction) {
        int taskId = Bukkit.getScheduler().runTaskTimer(Core.getInstance(), () -> {
            String[] flowState = ArrowLandAction.getFlowState();
            // Delay 0 and period 1, so while the projectile exists the entity is moved onto it
            // every tick.
            if(projectile.isValid()) {
                armorStand.teleport(projectile);
                if (flowState == null)
                    return;
            }
            // A hit with NOTHING leaves the task id here; otherwise a record still in
            // trackingTasks means the arrow vanished without a hit.
            Integer trackingTaskId = nothingTrackingTasks.remove(projectile.getEntityId());
            if (trackingTaskId == null) {
                // gone without a hit (out of the world, unloaded): no landing ends this task
                TrackingEntity lost = trackingTasks.remove(projectile);
                if (lost == null)
                    return;
                trackingTaskId = lost.getTrackingTaskId();
            }
            // The timer ends itself here, so NOTHING and lost arrows do not keep an empty task
            // running.
            Bukkit.getScheduler().cancelTask(trackingTaskId);
            armorStand.remove();
        }, 0, 1).getTaskId();
        String[] flowState = ArrowLandAction.getFlowState();
        TrackingEntity trackingEntity = new TrackingEntity(taskId, projectile, armorStand, landAction);
        this.trackingTasks.put(projectile, trackingEntity);
        if (flowState != null) {
            AdvancedEffect.setFlowState(new int[5]);
        }
    }

    private static class TrackingEntity {
        @Getter
        private final int trackingTaskId;
        @Getter
        private final Projectile projectile;
        @Getter
        private final Entity entity;
        public final ArrowLandAction landAction;

        public TrackingEntity(int trackingTaskId, Projectile projectile, Entity entity, ArrowLandAction landAction) {
            this.trackingTaskId = trackingTaskId;
            this.projectile = projectile;
            this.entity = entity;
            this.landAction = landAction;
            if (AdvancedEffect.getFlowState() != null) {
                ArrowLandAction.setFlowState(new String[3]);
            }
        }
    }
}
