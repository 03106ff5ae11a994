/*
 * Sets the entity on fire for the number of ticks in the first argument, one tick after the effect
 * runs.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BurnEffect extends AdvancedEffect {

    public BurnEffect(JavaPlugin plugin) {
        super(plugin, "BURN", "", "");
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        int ticks = ASManager.parseInt(args[0]);
        // setFireTicks replaces the remaining fire time rather than adding to it. It runs one tick
        // later through the scheduler, not during the current action.
        SchedulerUtils.runTaskLater(() -> entity.setFireTicks(ticks), 1);
        return true;
    }
}
