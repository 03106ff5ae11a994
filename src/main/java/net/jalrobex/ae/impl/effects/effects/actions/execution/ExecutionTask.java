/*
 * Ties one ability to the ActionExecution running it, and is passed into each effect, target,
 * function, pointer and variable call made for that ability's lines. ActionExecution builds a new
 * one for each ability that passes its checks, so the damage handler is not shared between
 * abilities.
 */
package net.jalrobex.ae.impl.effects.effects.actions.execution;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;

/** One run of one ability for one action: what the effects, targets, functions and variables read. */
public class ExecutionTask {

    private final ActionExecution actionExecution;
    private final AdvancedAbility ability;
    private DamageHandler damageHandler;

    public ExecutionTask(ActionExecution actionExecution, AdvancedAbility ability) {
        this.actionExecution = actionExecution;
        this.ability = ability;
    }

    public ActionExecutionBuilder getBuilder() {
        return actionExecution.getBuilder();
    }

    public AdvancedAbility getAbility() {
        return ability;
    }

    public ActionExecution getActionExecution() {
        return actionExecution;
    }

    public DamageHandler getDamageHandler() {
        // Created on first use and then kept, so all effect lines of this ability share one
        // DamageHandler.
        if (damageHandler == null) {
            damageHandler = new DamageHandler();
        }
        return damageHandler;
    }

    /** Logs a problem with an effect line of this ability. */
    public void reportIssue(String line, String issue) {
        // getInstance is null until EffectsHandler is built, so a call before then throws
        // NullPointerException. An ability named Rage logs "Rage [line]: issue".
        EffectsHandler.getInstance().getLogger().warning(ability.getName() + " [" + line + "]: " + issue);
    }
}
