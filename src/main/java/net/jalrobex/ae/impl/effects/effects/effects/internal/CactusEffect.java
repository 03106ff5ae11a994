/*
 * Deals the first argument as CONTACT damage to the entity through the task's damage handler, with
 * the other party of the action given as the source.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Pricks the entity as a cactus does: contact damage, dealt by the other party. */
public class CactusEffect extends AdvancedEffect {

    public CactusEffect(JavaPlugin plugin) {
        super(plugin, "CACTUS", "", "");
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        // Used on the victim, the attacker is given as the source; used on the attacker, the
        // victim is.
        task.getDamageHandler().damage(entity, getOtherEntity(entity, task), Double.parseDouble(args[0]),
                EntityDamageEvent.DamageCause.CONTACT);
        return true;
    }
}
