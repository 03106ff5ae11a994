/*
 * Sets a player's walk speed in three modes. A permanent effect sets the speed, or the 0.2 default
 * once it is removed. A timed effect with a second argument schedules a reset to the default.
 * Otherwise the speed simply stays. speedEnds stores each timed effect's end time, which also
 * works as a token: a reset only runs if its own end time is still stored, and the quit handler
 * resets any player with a pending timed speed.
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

/** Sets the walk speed, while permanent, for a number of ticks, or until changed. */
public class WalkSpeedEffect extends AdvancedEffect {

    /**
     * Bukkit's default player walk speed.
     */
    private static final float DEFAULT_SPEED = 0.2f;

    private final Map<UUID, Long> speedEnds = new HashMap<>();

    public WalkSpeedEffect(JavaPlugin plugin) {
        super(plugin, "WALK_SPEED", "", "");
        addArgument(0, Float.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        if (args.length < 1) return false;

        Player player = (Player) entity;
        float speed = Float.parseFloat(args[0]);
        // Any earlier timed effect is cancelled here, so its pending task no longer resets the new
        // speed.
        speedEnds.remove(player.getUniqueId());

        if (task.getBuilder().isPermanent()) {
            player.setWalkSpeed(task.getBuilder().isRemoved() ? DEFAULT_SPEED : speed);
            return true;
        }
        if (args.length >= 2) {
            long ticks = ASManager.parseInt(args[1]);
            UUID uuid = player.getUniqueId();
            // Converts ticks to milliseconds at 50 ms per tick, e.g. 100 ticks gives now plus
            // 5000. The boxed Long is the token compared later.
            Long until = System.currentTimeMillis() + ticks * 50;
            speedEnds.put(uuid, until);
            SchedulerUtils.runTaskLater(() -> {
                // remove(key, value) only succeeds if this task's end time is still mapped, so an
                // effect applied since then keeps its speed.
                if (speedEnds.remove(uuid, until)) {
                    player.setWalkSpeed(DEFAULT_SPEED);
                }
            }, ticks);
        }
        player.setWalkSpeed(speed);
        return true;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        // Only players with a pending timed speed are reset; permanent speeds are left as they
        // were set.
        if (speedEnds.remove(player.getUniqueId()) != null) {
            player.setWalkSpeed(DEFAULT_SPEED);
        }
    }
}
