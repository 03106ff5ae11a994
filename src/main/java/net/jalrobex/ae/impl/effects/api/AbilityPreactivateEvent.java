/*
 * A cancellable Bukkit event that carries the ability and the action execution it would run for.
 * It starts uncancelled, and its handlers are tracked in one static HandlerList.
 */
package net.jalrobex.ae.impl.effects.api;

import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Called before an ability runs for an action; cancelling it skips the ability. */
public class AbilityPreactivateEvent extends Event implements Cancellable {

    /**
     * Bukkit looks up handlers through the static getHandlerList, so the instance getter must
     * return this same list.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final AdvancedAbility ability;
    private final ActionExecution actionExecution;
    private boolean cancelled;

    public AbilityPreactivateEvent(AdvancedAbility ability, ActionExecution actionExecution) {
        this.ability = ability;
        this.actionExecution = actionExecution;
    }

    /**
     * Returns the ability despite the name.
     */
    public AdvancedAbility getEffect() {
        return ability;
    }

    public ActionExecution getActionExecution() {
        return actionExecution;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
