package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.TotemUndying;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

/** Saves the entity as a totem of undying does, with no totem used up; the hit that triggered it is cancelled. */
public class TotemEffect extends AdvancedEffect {

    public TotemEffect(JavaPlugin plugin) {
        super(plugin, "TOTEM", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // If the totem effect does not play, the hit goes ahead and the effect still counts as
        // done.
        if (!new TotemUndying().playEffect(entity, EquipmentSlot.HAND, 900, 800, 100, true)) return true;

        // Only a damage event is cancelled. Other actions get the totem effect alone.
        if (task.getBuilder().getEvent() instanceof EntityDamageEvent) {
            ((EntityDamageEvent) task.getBuilder().getEvent()).setCancelled(true);
        }
        return true;
    }
}
