/*
 * Heals the entity by the number in the first argument through the task's damage handler. If the
 * argument is missing, it returns false and heals nothing.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AddHealthEffect extends AdvancedEffect {

    public AddHealthEffect(JavaPlugin plugin) {
        super(plugin, "ADD_HEALTH", "", "");
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        // Double.parseDouble throws NumberFormatException on text that is not a number.
        task.getDamageHandler().heal(entity, Double.parseDouble(args[0]));
        return true;
    }
}
