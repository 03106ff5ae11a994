/*
 * Keeps per-entity, per-key cooldown end times and answers whether one is still running.
 */
package net.jalrobex.ae.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;

/** Per-entity cooldowns by key, kept in memory until they run out or reload() clears them. */
public final class AECooldown {

    /**
     * Entity id to (key to end time in epoch milliseconds).
     */
    private static final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    private AECooldown() {
    }

    public static boolean isInCooldown(Entity entity, String key) {
        Map<String, Long> keys = cooldowns.get(entity.getUniqueId());
        if (keys == null) {
            return false;
        }
        Long end = keys.get(key);
        if (end == null) {
            return false;
        }
        if (end > System.currentTimeMillis()) {
            return true;
        }
        // Expired entries are only removed here, when they are next checked; an entity's map is
        // dropped once it is empty.
        keys.remove(key);
        if (keys.isEmpty()) {
            cooldowns.remove(entity.getUniqueId());
        }
        return false;
    }

    public static void putToCooldown(Entity entity, String key, double seconds) {
        // A duration of 1.5 seconds ends now + 1500 ms; fractions of a millisecond are cut off.
        cooldowns.computeIfAbsent(entity.getUniqueId(), id -> new HashMap<>())
                .put(key, System.currentTimeMillis() + (long) (seconds * 1000));
    }

    public static void reload() {
        cooldowns.clear();
    }
}
