/*
 * Gives the name of the builder's attacker, which may differ from the entity passed to parse.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import org.bukkit.entity.LivingEntity;

public class AttackerNameVariable extends VariableType {

    public AttackerNameVariable() {
        super("%attacker name%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        LivingEntity attacker = task.getBuilder().getAttacker();
        // With no attacker, the key is replaced by an empty string and is not left in the line.
        return attacker == null ? "" : attacker.getName();
    }
}
