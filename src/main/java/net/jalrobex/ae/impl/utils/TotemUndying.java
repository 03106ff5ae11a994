package net.jalrobex.ae.impl.utils;

import org.bukkit.Bukkit;
import org.bukkit.EntityEffect;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * What a totem of undying does when it saves an entity from death.
 */
public class TotemUndying {

    /**
     * Brings the entity back with one health point: its potion effects are cleared, it gets regeneration II,
     * fire resistance and absorption II for the given ticks, and the totem animation plays.
     *
     * @param hand      the hand holding the totem
     * @param callEvent whether to ask the listeners first through an {@link EntityResurrectEvent}
     * @return false when a listener cancelled the resurrection, so the totem is not used up
     */
    public boolean playEffect(LivingEntity entity, EquipmentSlot hand, int regenerationTicks, int fireResistanceTicks,
                              int absorptionTicks, boolean callEvent) {
        // Without callEvent no listener is asked, so nothing can stop the resurrection.
        if (callEvent) {
            EntityResurrectEvent event = new EntityResurrectEvent(entity, hand);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                return false;
            }
        }
        // One health point, whatever the entity's maximum.
        entity.setHealth(1.0);
        // Every effect goes, good ones too, so only the three below remain.
        for (PotionEffect effect : entity.getActivePotionEffects()) {
            entity.removePotionEffect(effect.getType());
        }
        // Amplifiers count from zero: 1 is level II, 0 is level I.
        entity.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, regenerationTicks, 1));
        entity.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, fireResistanceTicks, 0));
        entity.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, absorptionTicks, 1));
        // Only the animation plays; nothing here uses up the totem item.
        entity.playEffect(EntityEffect.TOTEM_RESURRECT);
        return true;
    }
}
