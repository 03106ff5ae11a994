// Stand-in for Paper's EntityKnockbackByEntityEvent: an entity is about to be knocked back by another.
package com.destroystokyo.paper.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

public class EntityKnockbackByEntityEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    /**
     * Unlike Paper's event, no knockback source or strength.
     */
    public EntityKnockbackByEntityEvent(LivingEntity entity) {
        super(entity);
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
}
