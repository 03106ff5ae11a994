/*
 * Gives the name of the entity the line is parsed for.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import org.bukkit.entity.LivingEntity;

public class PlayerNameVariable extends VariableType {

    public PlayerNameVariable() {
        super("%player name%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        // A null entity gives an empty string.
        return entity == null ? "" : entity.getName();
    }
}
