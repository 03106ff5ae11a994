/*
 * Raises the entity's remaining air by the integer in the first argument, capped at its maximum.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

/** Gives the entity more air, up to its maximum. */
public class AirEffect extends AdvancedEffect {

    public AirEffect(JavaPlugin plugin) {
        super(plugin, "AIR", "", "");
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        int air = entity.getRemainingAir() + ASManager.parseInt(args[0]);
        // With 250 air left, a maximum of 300 and an argument of 100, the sum of 350 is capped to
        // 300. A negative argument lowers the air, and no lower bound is applied.
        entity.setRemainingAir(Math.min(entity.getMaximumAir(), air));
        return true;
    }
}
