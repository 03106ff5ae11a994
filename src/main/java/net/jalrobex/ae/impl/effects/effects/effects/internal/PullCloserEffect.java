package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/** Pulls the entity straight towards the other party of the action. The strength goes as the boost's: 10 is one block per tick. */
public class PullCloserEffect extends AdvancedEffect {

    public PullCloserEffect(JavaPlugin plugin) {
        super(plugin, "PULL_CLOSER", "", "");
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        LivingEntity other = getOtherEntity(entity, task);
        if (other == null || other == entity) return false;

        Vector direction = other.getLocation().toVector().subtract(entity.getLocation().toVector());
        if (direction.lengthSquared() == 0) return true;

        Vector velocity = direction.normalize().multiply(Double.parseDouble(args[0]) / 10);
        if (ASManager.isExcessVelocity(velocity)) return false;

        SchedulerUtils.runTaskLater(() -> entity.setVelocity(velocity));
        return true;
    }
}
