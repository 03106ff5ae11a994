package net.jalrobex.ae.impl.effects.effects.mechanics.variables;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import org.bukkit.entity.LivingEntity;

/** A variable of effect lines: every occurrence of its key is replaced by its value for the action. */
public abstract class VariableType {

    private final String variable;

    public VariableType(String variable) {
        this.variable = variable;
    }

    public String getVariable() {
        return variable;
    }

    public String parse(String line, LivingEntity entity, ExecutionTask task) {
        // Every occurrence is replaced literally, with no pattern matching. getValue runs on each
        // parse, even when the key is absent from the line.
        return line.replace(variable, getValue(entity, task));
    }

    protected abstract String getValue(LivingEntity entity, ExecutionTask task);
}
