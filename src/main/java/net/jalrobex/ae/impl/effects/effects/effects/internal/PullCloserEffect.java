package net.jalrobex.ae.impl.effects.effects.effects.internal;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/** Pulls the entity straight towards the other party of the action, as strong as PullAwayEffect pushes. */
public class PullCloserEffect extends PullAwayEffect {

    public PullCloserEffect(JavaPlugin plugin) {
        super(plugin, "PULL_CLOSER");
    }

    @Override
    protected Vector direction(LivingEntity entity, LivingEntity other) {
        // Other minus entity points from the entity to the other party, the reverse of
        // PullAwayEffect.
        return other.getLocation().toVector().subtract(entity.getLocation().toVector());
    }
}
