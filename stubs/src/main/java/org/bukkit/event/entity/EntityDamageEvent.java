// Stand-in for the Bukkit API's EntityDamageEvent: the damage is split into modifiers (BASE, BLOCKING, ARMOR ...)
// whose sum is the final damage. Setting the damage sets BASE only.
package org.bukkit.event.entity;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {

    private final DamageCause cause;
    private final Map<DamageModifier, Double> modifiers;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        this(damagee, cause, Map.of(DamageModifier.BASE, damage));
    }

    /**
     * Accepts a map without BASE. Bukkit's constructor throws IllegalArgumentException when BASE
     * is missing, and it also takes a function for each modifier.
     */
    public EntityDamageEvent(Entity damagee, DamageCause cause, Map<DamageModifier, Double> modifiers) {
        super(damagee);
        this.cause = cause;
        this.modifiers = new EnumMap<>(modifiers);
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return getDamage(DamageModifier.BASE);
    }

    public void setDamage(double damage) {
        modifiers.put(DamageModifier.BASE, damage);
    }

    public double getDamage(DamageModifier type) {
        return modifiers.getOrDefault(type, 0.0);
    }

    public double getFinalDamage() {
        double total = 0;
        for (double damage : modifiers.values()) {
            total += damage;
        }
        return total;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum DamageModifier {
        BASE, BLOCKING
    }

    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, ENTITY_SWEEP_ATTACK, PROJECTILE, SUFFOCATION, FALL, FIRE, FIRE_TICK, MELTING, LAVA,
        DROWNING, BLOCK_EXPLOSION, ENTITY_EXPLOSION, VOID, LIGHTNING, SUICIDE, STARVATION, POISON, MAGIC, WITHER,
        FALLING_BLOCK, THORNS, DRAGON_BREATH, CUSTOM, FLY_INTO_WALL, HOT_FLOOR, CRAMMING, DRYOUT
    }
}
