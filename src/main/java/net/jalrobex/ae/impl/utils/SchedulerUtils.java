/*
 * Schedules tasks with the Bukkit scheduler under Core.getInstance(), either delayed on the main
 * thread or at once off it.
 */
package net.jalrobex.ae.impl.utils;

import net.jalrobex.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    /** Runs the task on the next tick. */
    public static BukkitTask runTaskLater(Runnable task) {
        return runTaskLater(task, 1L);
    }

    public static BukkitTask runTaskLater(Runnable task, long delay) {
        // The delay is counted in server ticks.
        return Bukkit.getScheduler().runTaskLater(Core.getInstance(), task, delay);
    }

    public static BukkitTask runTaskAsync(Runnable task) {
        return Bukkit.getScheduler().runTaskAsynchronously(Core.getInstance(), task);
    }
}
