/*
 * Replaces its key with the value of the static lastRandom field of RandomNumberFunction.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal.RandomNumberFunction;
import org.bukkit.entity.LivingEntity;

public class LastRandomVariable extends VariableType {

    public LastRandomVariable() {
        super("%last random%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        // The field is static, so every task and entity reads the same value at the moment of
        // parsing.
        return Integer.toString(RandomNumberFunction.lastRandom);
    }
}
