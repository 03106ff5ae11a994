/*
 * Works on players only. For permanent actions the amount is added on apply and subtracted on
 * removal. Otherwise the amount is added at once, and a second argument gives the number of ticks
 * before it is taken back. Pending timed amounts are summed per player in timedSpeed. Each
 * scheduled task and the quit handler both draw on that sum, so speed is never taken back twice.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Adds to the walk speed: while permanent, for a number of ticks, or for good. */
public class AddWalkSpeedEffect extends AdvancedEffect {

    /** The part of each player's walk speed that timed runs added and have not yet taken back. */
    private final Map<UUID, Float> timedSpeed = new HashMap<>();

    public AddWalkSpeedEffect(JavaPlugin plugin) {
        super(plugin, "ADD_WALK_SPEED", "", "");
        addArgument(0, Float.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        if (args.length < 1) return false;

        Player player = (Player) entity;
        float amount = Float.parseFloat(args[0]);

        if (task.getBuilder().isPermanent()) {
            // A removal subtracts the same amount that the apply added.
            addSpeed(player, task.getBuilder().isRemoved() ? -amount : amount);
            return true;
        }
        // With no second argument the speed is added for good and nothing tracks it.
        addSpeed(player, amount);
        if (args.length >= 2) {
            UUID uuid = player.getUniqueId();
            // Overlapping timed runs add up. Two runs of 0.1 for one player leave 0.2 stored.
            timedSpeed.merge(uuid, amount, Float::sum);
            SchedulerUtils.runTaskLater(() -> {
                // The task takes the whole entry and then puts back what the other runs still owe:
                // with 0.2 stored, it subtracts 0.1 and stores 0.1 again. If the entry is gone
                // because the player quit, the task does nothing.
                Float added = timedSpeed.remove(uuid);
                if (added == null) return;
                addSpeed(player, -amount);
                // The Float is unboxed here, so this compares values, not references.
                if (added != amount) {
                    timedSpeed.put(uuid, added - amount);
                }
            }, ASManager.parseInt(args[1]));
        }
        return true;
    }

    private void addSpeed(Player player, float amount) {
        // Keeps the result within the -1 to 1 range that setWalkSpeed accepts. For example, 0.2 +
        // 0.9 becomes 1.0.
        player.setWalkSpeed(Math.max(-1f, Math.min(1f, player.getWalkSpeed() + amount)));
    }

    /**
     * On quit, all pending timed speed is subtracted at once and the entry is dropped, so the
     * scheduled tasks for this player later find nothing and return early.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Float added = timedSpeed.remove(e.getPlayer().getUniqueId());
        if (added != null) {
            addSpeed(e.getPlayer(), -added);
        }
    }
}
