// Stand-in for the Bukkit API's CreatureSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    /**
     * Takes no spawn reason, unlike Bukkit, whose event keeps one.
     */
    public CreatureSpawnEvent(LivingEntity spawnee) {
        super(spawnee);
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum SpawnReason {
        SPAWNER
    }
}
