/*
 * Spawns a mob of the named type at the entity and records it in guards against that entity's
 * UUID. The mob is aimed at the action's other entity and removed after the given number of ticks.
 * The static guardEffect reference lets other code reach the last constructed instance and call
 * steal, which moves guards to a new owner. onTarget reads the same map to cancel any targeting of
 * a guard's current owner.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Spawns a guard mob for a number of ticks: it attacks the other party of the action and never its owner. */
public class GuardEffect extends AdvancedEffect {

    /**
     * Set by every constructor call, so it holds the most recently built instance; it is null
     * until one is constructed.
     */
    private static GuardEffect guardEffect;

    /** Each living guard and the UUID of the entity it guards. */
    private final Map<Mob, UUID> guards = new HashMap<>();

    public GuardEffect(JavaPlugin plugin) {
        super(plugin, "GUARD", "", "");
        addArgument(0, EntityType.class);
        addArgument(1, Integer.class);
        guardEffect = this;
    }

    public static GuardEffect getGuardEffect() {
        return guardEffect;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Both the entity type name and the tick count are needed; with fewer arguments the effect
        // fails before anything spawns.
        if (args.length < 2) return false;

        // EntityType.fromName gives null for an unknown name, which fails the effect.
        EntityType type = EntityType.fromName(args[0]);
        if (type == null) return false;

        Entity spawned = entity.getWorld().spawnEntity(entity.getLocation(), type);
        // Only a Mob can be given a target, so any other spawned entity is removed at once and the
        // effect fails.
        if (!(spawned instanceof Mob)) {
            spawned.remove();
            return false;
        }
        Mob guard = (Mob) spawned;
        // The owner is recorded as soon as the guard exists, so onTarget can cancel any targeting
        // of it from then on.
        guards.put(guard, entity.getUniqueId());

        LivingEntity other = getOtherEntity(entity, task);
        // No target is set when there is no other entity or when it is the owner itself, which
        // leaves the choice to the guard's own AI.
        if (other != null && other != entity) {
            guard.setTarget(other);
        }
        // The map entry and the mob are dropped together after args[1] ticks, so the map only
        // holds guards that are still spawned.
        SchedulerUtils.runTaskLater(() -> {
            guards.remove(guard);
            guard.remove();
        }, ASManager.parseInt(args[1]));
        return true;
    }

    /** Hands the victim's guards to the thief; they turn on the victim. */
    public void steal(UUID victim, UUID thief) {
        Entity victimEntity = Bukkit.getEntity(victim);
        // replaceAll rewrites owners in place: entries for other owners keep their value, and each
        // of the victim's guards is retargeted and assigned to the thief.
        guards.replaceAll((guard, owner) -> {
            if (!owner.equals(victim)) return owner;

            // If the victim's UUID does not resolve to a living entity, the target is set to null,
            // which clears it.
            guard.setTarget(victimEntity instanceof LivingEntity ? (LivingEntity) victimEntity : null);
            return thief;
        });
    }

    @EventHandler(ignoreCancelled = true)
    public void onTarget(EntityTargetEvent e) {
        // The lookup uses the entity doing the targeting; entities that are not guards give null
        // and are left alone.
        UUID owner = guards.get(e.getEntity());
        // Only targeting of the guard's own owner is cancelled; an event whose target is null
        // passes through.
        if (owner != null && e.getTarget() != null && owner.equals(e.getTarget().getUniqueId())) {
            e.setCancelled(true);
        }
    }
}
