// Stand-in for the server's scheduler: tasks wait for their tick; the host advances the ticks with tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Ticks advance only when the host calls tick(), and every method ignores its plugin argument,
 * whereas Bukkit's server ticks on its own and tracks tasks per plugin.
 */
public class BukkitScheduler {

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    final class Task implements BukkitTask {
        private final int id;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(int id, Runnable runnable, long delay, long period) {
            this.id = id;
            this.runnable = runnable;
            this.period = period;
            this.nextRun = currentTick + Math.max(0, delay);
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }

    synchronized BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(nextId++, runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, -1);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    /**
     * The runnable starts at once on a new daemon thread, and the returned task wraps an empty
     * runnable, so cancelling it leaves the thread running.
     */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Thread thread = new Thread(task, "Stand-in async task");
        thread.setDaemon(true);
        thread.start();
        return schedule(() -> { }, 0, -1);
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, -1).getTaskId();
    }

    public synchronized void cancelTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancelled = true;
        }
    }

    /** Runs one server tick: every task that is due, in the order it was scheduled. */
    public void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            for (Task task : tasks.values()) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
            currentTick++;
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            synchronized (this) {
                if (task.period > 0) {
                    task.nextRun += task.period;
                } else {
                    tasks.remove(task.id);
                }
            }
            task.runnable.run();
        }
    }
}
