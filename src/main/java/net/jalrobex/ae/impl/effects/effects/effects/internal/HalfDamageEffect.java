/*
 * Registers HALF_DAMAGE, which halves the damage of the action's event.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class HalfDamageEffect extends AdvancedEffect {

    public HalfDamageEffect(JavaPlugin plugin) {
        super(plugin, "HALF_DAMAGE", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // The cast requires the action's event to be an EntityDamageEvent; any other event type
        // throws ClassCastException here.
        EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
        // Plain halving with no rounding, e.g. 7.0 damage becomes 3.5.
        event.setDamage(event.getDamage() / 2);
        return true;
    }
}
