package net.jalrobex.ae.impl.effects.effects.utils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Counts the hits an entity lands in a row; being hit, or the ResetCombo effect, ends the count. */
public class Combo {

    private static final Map<UUID, Integer> COMBOS = new ConcurrentHashMap<>();

    public static int addCombo(UUID uuid) {
        // The first hit stores 1 and each further hit adds one; returns the new count. The merge
        // is atomic.
        return COMBOS.merge(uuid, 1, Integer::sum);
    }

    public static int getCombo(UUID uuid) {
        return COMBOS.getOrDefault(uuid, 0);
    }

    /**
     * Removing resets the count; getCombo then gives 0.
     */
    public static void endCombos(UUID uuid) {
        COMBOS.remove(uuid);
    }
}
