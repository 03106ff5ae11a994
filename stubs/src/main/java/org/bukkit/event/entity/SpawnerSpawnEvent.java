// Stand-in for the Bukkit API's SpawnerSpawnEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class SpawnerSpawnEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    public SpawnerSpawnEvent(Entity spawnee) {
        super(spawnee);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
