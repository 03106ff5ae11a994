// Stand-in for MythicMobs' BukkitAPIHelper: knows the entities that are active Mythic mobs.
package io.lumine.mythic.bukkit;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;

public class BukkitAPIHelper {

    private final Set<UUID> activeMobs = ConcurrentHashMap.newKeySet();

    public boolean isMythicMob(Entity entity) {
        // Never filled: always false here, unlike MythicMobs.
        return activeMobs.contains(entity.getUniqueId());
    }
}
