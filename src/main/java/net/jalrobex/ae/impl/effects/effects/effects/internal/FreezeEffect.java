/*
 * Registers the FREEZE effect, which takes one integer argument and passes the parsed value,
 * together with the target entity, to the enchant handler's freezeEntity routine.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class FreezeEffect extends AdvancedEffect {

    public FreezeEffect(JavaPlugin plugin) {
        super(plugin, "FREEZE", "", "");
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // With no argument the effect reports failure and freezes nothing.
        if (args.length < 1) return false;

        // The fully qualified name is required because this class has the same simple name,
        // FreezeEffect, as the handler class.
        net.jalrobex.ae.enchanthandler.effects.FreezeEffect.freezeEntity(entity, ASManager.parseInt(args[0]));
        return true;
    }
}
