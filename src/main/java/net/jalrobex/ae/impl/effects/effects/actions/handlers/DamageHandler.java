/*
 * Applies damage, heals and revives entities for effect actions. The event overload takes the
 * damager from the event and passes it to the four-argument damage method. That method tags the
 * target with a metadata flag under damageMetaKey for the length of the Bukkit damage call and
 * removes it afterward. Whether an extra reflective damage call also runs depends on
 * getDelayTicks, which reads the static cooldown shared by every instance.
 */
package net.jalrobex.ae.impl.effects.effects.actions.handlers;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.impl.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.impl.utils.nbt.backend.ReflectionMethod;

import org.bukkit.Location;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.scheduler.BukkitRunnable;

public class DamageHandler {

    /**
     * Shared by all instances. getDelayTicks yields 30 only when this is 0, so the 109 set at
     * class load means a delay of 0 until setCooldown(0) is called.
     */
    private static int cooldown;

    private static final String damageMetaKey;

    static {
        setCooldown(109);
        // Computed once at class load; the resulting key names the metadata that is set and
        // removed around each damage call.
        damageMetaKey = decodeString(124, xorChars(""));
    }

    public void damage(EntityDamageEvent event, double amount, boolean ignoreArmor) {
        // Entities that are not Damageable are left untouched.
        if (!(event.getEntity() instanceof Damageable)) return;

        // Only entity-versus-entity events carry a damager; other events pass null, which the
        // overloads below forward to target.damage.
        Entity damager = event instanceof EntityDamageByEntityEvent ? (((EntityDamageByEntityEvent) event).getDamager()) : null;

        damage((Damageable) event.getEntity(), damager, amount);
    }

    /**
     * Deal damage to LivingEntity
     */
    public boolean damageIgnoringArmor(Damageable target, LivingEntity damageable, LivingEntity damager, double amount) {
        // An already dead or zero-health target counts as killed, and no health is changed.
        if(target.isDead() || target.getHealth() <= 0.0) return true;

        // Health is read from damageable but written to target. Example: damageable at 5 with
        // amount 7 gives -2, so target is set to 0 and true is returned; amount 3 sets target to 2
        // and returns false; amount exactly 5 sets 0 but still returns false.
        if(damageable.getHealth() - amount < 0) {
            target.setHealth(0);
            return true;
        }

        //Apply [damager] damage to [target]
        target.setHealth(damageable.getHealth() - amount);
        return false;
    }

    /**
     * Deals a amount of damage to a target.
     *
     * @param target       Target to damage.
     * @param damageAmount Amount of damage to deal.
     */
    public void damage(Damageable target, double damageAmount) {
        // Passes a null damager, so the damage is not tied to any entity.
        damage(target, null, damageAmount);
    }

    /**
     * Deal damage to an Entity
     */
    public void damage(Damageable target, Entity damager, double damageAmount) {
        // CUSTOM is the default cause for callers that give none.
        damage(target, damager, damageAmount, EntityDamageEvent.DamageCause.CUSTOM);
    }

    /**
     * Deal damage to an Entity
     */
    public void damage(Damageable target, Entity damager, double damageAmount, EntityDamageEvent.DamageCause cause) {
        // Sampled once per call from the static cooldown, before any health check.
        final int NO_DAMAGE_TICKS = getDelayTicks();

        // For dead or zero-health targets no metadata is set and no damage is dealt.
        if(target.isDead() || target.getHealth() <= 0.0) return;

        // The flag exists only from here until the removal below, so listeners that run during
        // target.damage can see it.
        target.setMetadata(damageMetaKey, new FixedMetadataValue(EffectsHandler.getInstance(), true));

        Object nmsDamageSource = null;

        if(nmsDamageSource == null) {
            // Negative amounts are made positive, so -4 deals 4 damage rather than healing.
            damageAmount = Math.abs(damageAmount);
            target.damage(damageAmount, damager);

            // Only when the cooldown is 0 (delay 30) does the reflective damage run as well, on
            // the handle obtained from the CraftBukkit entity wrapper.
            if(NO_DAMAGE_TICKS != 0) {
                Object handle = ReflectionMethod.CRAFT_Entity_getHandle.run(ClassWrapper.CRAFT_Entity.getClazz().cast(target));
                ReflectionMethod.NMS_Entity_damageEntity.run(handle, nmsDamageSource, (float) damageAmount);
            }

        } else {
            Object handle = ReflectionMethod.CRAFT_Entity_getHandle.run(ClassWrapper.CRAFT_Entity.getClazz().cast(target));
            ReflectionMethod.NMS_Entity_damageEntity.run(handle, nmsDamageSource, (float) damageAmount);
        }

        target.removeMetadata(damageMetaKey, EffectsHandler.getInstance());
    }

    /**
     * Adds {amount} health points to the entity, capped at its max health
     *
     * @param target to heal
     * @param amount of health to add to the heal
     */
    public void heal(Entity target, double amount) {
        // The cast throws ClassCastException for entities that are not Damageable.
        Damageable entity = (Damageable) target;
        if(entity.isDead() || entity.getHealth() <= 0.0) return;
        // Example with max health 20: health 18 and amount -5 give 18 + 5 = 23, which is clamped
        // to 20; the lower bound 0 is never reached because the amount is made positive.
        entity.setHealth(MathUtils.clamp(entity.getHealth() + Math.abs(amount), 0.0, entity.getMaxHealth()));
    }

    /**
     * Respawn a player in a certain location
     */
    public void revive(Entity target, Location lastLocation) {
        Damageable entity = (Damageable) target;
        // Non-players are ignored, and so are living players, because only dead or zero-health
        // players get respawned.
        if(!(entity instanceof Player)) return;

        if(entity.isDead() || entity.getHealth() <= 0.0) {
            Player player = (Player) entity;
            // The teleport is scheduled one server tick after the respawn call, through the
            // scheduler under the EffectsHandler instance.
            player.spigot().respawn();

            new BukkitRunnable() {
                @Override
                public void run() {
                    player.teleport(lastLocation);
                }
            }.runTaskLater(EffectsHandler.getInstance(), 1L);
        }
    }

    private static char[] xorChars(String plaintext) {
        char[] chars = plaintext.toCharArray();
        if (chars.length < 2) chars[0] ^= 8;
        return chars;
    }
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each char is XORed with the key and with one of seven constants chosen by its index
            // mod 7; intern returns the canonical String instance.
            chars[i] ^= key ^ ((i % 7 == 0) ? 108 : (i % 7 == 1) ? 123 : (i % 7 == 2) ? 79 : (i % 7 == 3) ? 83 : (i % 7 == 4) ? 111 : (i % 7 == 5) ? 21 : 8);
        }
        return new String(chars).intern();
    }

    public static void setCooldown(int newCooldown) {
        cooldown = newCooldown;
    }

    public static int getCooldown() {
        return cooldown;
    }

    public static int getDelayTicks() {
        return getCooldown() == 0 ? 30 : 0;
    }
}
