/*
 * Registers REMOVE_HEALTH_DAMAGE. Through the task's DamageHandler it first deals a nominal hit,
 * then the parsed integer amount as armour-ignoring damage; both involve the action's other
 * entity.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthDamageEffect extends AdvancedEffect {

    public RemoveHealthDamageEffect(JavaPlugin plugin) {
        super(plugin, "REMOVE_HEALTH_DAMAGE", "", "");
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        DamageHandler damageHandler = task.getDamageHandler();
        // The 0.01 hit goes through the normal damage call before the armour-ignoring amount is
        // applied.
        damageHandler.damage(entity, getOtherEntity(entity, task), 0.01);

        // E.g. an argument of 4 deals 4 damage that armour does not reduce, after the 0.01 hit.
        damageHandler.damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), ASManager.parseInt(args[0]));
        return true;
    }
}
