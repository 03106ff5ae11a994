/*
 * Moves the entity relative to the action's other entity. direction supplies the raw offset, and
 * executeEffect normalises it, scales it by the argument divided by ten and applies it on a
 * scheduled task. PullCloserEffect reuses all of this through the package-private constructor and
 * overrides only direction.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/** Pushes the entity straight away from the other party of the action. The strength goes as the boost's: 10 is one block per tick. */
public class PullAwayEffect extends AdvancedEffect {

    public PullAwayEffect(JavaPlugin plugin) {
        this(plugin, "PULL_AWAY");
    }

    /**
     * Lets subclasses register under their own name with the same single Double argument.
     */
    PullAwayEffect(JavaPlugin plugin, String name) {
        super(plugin, name, "", "");
        addArgument(0, Double.class);
    }

    /**
     * Points from the other entity to this one; its length does not matter because it is
     * normalised later.
     */
    protected Vector direction(LivingEntity entity, LivingEntity other) {
        return entity.getLocation().toVector().subtract(other.getLocation().toVector());
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        LivingEntity other = getOtherEntity(entity, task);
        // The effect fails if there is no other party or if the entity is acting on itself.
        if (other == null || other == entity) return false;

        Vector direction = direction(entity, other);
        // Normalising a zero vector would give NaN components, so entities at the same spot are
        // left where they are and the effect counts as success.
        if (direction.lengthSquared() == 0) return true;

        // E.g. an argument of 15 gives the unit direction multiplied by 1.5.
        Vector velocity = direction.normalize().multiply(Double.parseDouble(args[0]) / 10);
        // A velocity that ASManager.isExcessVelocity rejects is not applied, and the effect fails.
        if (ASManager.isExcessVelocity(velocity)) return false;

        // The velocity is set on a scheduled task after this call returns, not immediately.
        SchedulerUtils.runTaskLater(() -> entity.setVelocity(velocity));
        return true;
    }
}
