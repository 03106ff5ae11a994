/*
 * Registers KILL, which sets the entity's health to zero regardless of its arguments or the
 * action's event.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class KillEffect extends AdvancedEffect {

    public KillEffect(JavaPlugin plugin) {
        super(plugin, "KILL", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // No damage is dealt; health is set straight to zero, so armour has no effect on the
        // result.
        entity.setHealth(0);
        return true;
    }
}
