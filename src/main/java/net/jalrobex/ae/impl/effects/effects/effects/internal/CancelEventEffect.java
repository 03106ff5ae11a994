/*
 * Cancels the action's event when it can be cancelled, and returns false for any other event.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.plugin.java.JavaPlugin;

public class CancelEventEffect extends AdvancedEffect {

    public CancelEventEffect(JavaPlugin plugin) {
        super(plugin, "CANCEL_EVENT", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Events that do not implement Cancellable cannot be stopped this way, so the effect
        // reports a miss.
        if (!(task.getBuilder().getEvent() instanceof Cancellable)) return false;

        ((Cancellable) task.getBuilder().getEvent()).setCancelled(true);
        return true;
    }
}
