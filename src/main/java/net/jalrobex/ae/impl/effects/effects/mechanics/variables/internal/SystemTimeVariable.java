/*
 * Replaces its key with the current wall-clock time in milliseconds.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import org.bukkit.entity.LivingEntity;

public class SystemTimeVariable extends VariableType {

    public SystemTimeVariable() {
        super("%system time%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        // The time is read again on each parse, so two lines of one effect can get different
        // values.
        return Long.toString(System.currentTimeMillis());
    }
}
