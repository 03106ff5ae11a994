package net.jalrobex.ae.impl.utils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public class EntitySpawnUtils {

    /**
     * Spawns the entity now when called on the server thread, otherwise on the server thread's next tick.
     */
    public static void spawnEntity(JavaPlugin plugin, World world, Location location, EntityType type) {
        // The world may only be changed on the server thread. Off it, the spawn is deferred, so
        // the entity may not exist yet when this returns.
        if (Bukkit.isPrimaryThread()) {
            world.spawnEntity(location, type);
        } else {
            Bukkit.getScheduler().runTask(plugin, () -> world.spawnEntity(location, type));
        }
    }
}
