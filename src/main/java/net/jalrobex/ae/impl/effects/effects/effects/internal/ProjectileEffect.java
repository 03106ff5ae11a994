/*
 * Registers PROJECTILE, which resolves its single argument to an EntityType and launches it only
 * if that type's entity class is a Projectile subtype.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.plugin.java.JavaPlugin;

/** Makes the entity shoot a projectile of the given type where it looks. */
public class ProjectileEffect extends AdvancedEffect {

    public ProjectileEffect(JavaPlugin plugin) {
        super(plugin, "PROJECTILE", "", "");
        addArgument(0, EntityType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        // Unknown names give null and fail the effect.
        EntityType type = EntityType.fromName(args[0]);
        if (type == null) return false;

        Class<? extends Entity> entityClass = type.getEntityClass();
        // getEntityClass can return null. Both a null class and a non-projectile class, such as a
        // zombie's, fail the effect without launching anything.
        if (entityClass == null || !Projectile.class.isAssignableFrom(entityClass)) return false;

        // asSubclass produces the Class<? extends Projectile> that launchProjectile needs; the
        // check above ensures it cannot throw.
        entity.launchProjectile(entityClass.asSubclass(Projectile.class));
        return true;
    }
}
