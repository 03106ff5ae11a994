/*
 * Gives the damage before the server's modifiers when the builder's event is an EntityDamageEvent.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.entity.LivingEntity;

public class RawDamageVariable extends VariableType {

    public RawDamageVariable() {
        super("%raw damage%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        Event event = task.getBuilder().getEvent();
        // Uses getDamage, not getFinalDamage. Without a damage event the value is "0".
        return event instanceof EntityDamageEvent ? Double.toString(((EntityDamageEvent) event).getDamage()) : "0";
    }
}
