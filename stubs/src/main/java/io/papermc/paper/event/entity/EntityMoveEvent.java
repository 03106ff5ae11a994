// Stand-in for Paper's EntityMoveEvent: a living entity other than a player moves.
package io.papermc.paper.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

public class EntityMoveEvent extends EntityEvent implements Cancellable {

    private final Location from;
    /**
     * Final here, with no setter; Paper's event lets a listener change the destination with setTo.
     */
    private final Location to;
    private boolean cancelled;

    public EntityMoveEvent(LivingEntity entity, Location from, Location to) {
        super(entity);
        this.from = from;
        this.to = to;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) entity;
    }

    public Location getFrom() {
        return from;
    }

    public Location getTo() {
        return to;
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
