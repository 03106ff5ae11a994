/*
 * A Bukkit event that ActionExecution fires once for each ability that has passed its chance, its
 * conditions and its preactivate event, just before that ability's effect lines run. Listeners get
 * the task and the main entity, and the event has no cancel flag.
 */
package net.jalrobex.ae.impl.effects.api;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Called when an ability's effects are about to run. */
public class EffectsActivateEvent extends Event {

    /**
     * Bukkit looks up listeners through the static getHandlerList, so both accessors must return
     * this one list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final ExecutionTask executionTask;
    private final LivingEntity mainEntity;

    public EffectsActivateEvent(ExecutionTask executionTask, LivingEntity mainEntity) {
        this.executionTask = executionTask;
        this.mainEntity = mainEntity;
    }

    public ExecutionTask getExecutionTask() {
        return executionTask;
    }

    public LivingEntity getMainEntity() {
        return mainEntity;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
