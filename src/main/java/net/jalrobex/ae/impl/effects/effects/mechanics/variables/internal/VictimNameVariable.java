/*
 * Gives the name of the builder's victim.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import org.bukkit.entity.LivingEntity;

public class VictimNameVariable extends VariableType {

    public VictimNameVariable() {
        super("%victim name%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        LivingEntity victim = task.getBuilder().getVictim();
        // With no victim, the key is replaced by an empty string.
        return victim == null ? "" : victim.getName();
    }
}
