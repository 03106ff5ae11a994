// Stand-in for the Bukkit API's EntityResurrectEvent.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;

public class EntityResurrectEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    /**
     * The hand is not kept in this stub, unlike Bukkit, which returns it from getHand.
     */
    public EntityResurrectEvent(LivingEntity what, EquipmentSlot hand) {
        super(what);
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
