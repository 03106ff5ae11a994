// Stand-in for the Bukkit API's BukkitTask.
package org.bukkit.scheduler;

public interface BukkitTask {

    int getTaskId();

    void cancel();
}
