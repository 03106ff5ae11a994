package net.jalrobex.ae.impl.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.potion.PotionEffectType;

/**
 * Finds a potion effect type from a name as written in the settings: case, spaces and dashes do not matter, and
 * the names the game shows (STRENGTH, HASTE ...) match the older API names (INCREASE_DAMAGE, FAST_DIGGING ...)
 * and the other way round.
 */
public class PotionEffectMatcher {
    private static final Map<String, String> ALIASES = new HashMap<>();

    static {
        alias("SLOWNESS", "SLOW");
        alias("HASTE", "FAST_DIGGING");
        alias("MINING_FATIGUE", "SLOW_DIGGING");
        alias("STRENGTH", "INCREASE_DAMAGE");
        alias("INSTANT_HEALTH", "HEAL");
        alias("INSTANT_DAMAGE", "HARM");
        alias("JUMP_BOOST", "JUMP");
        alias("NAUSEA", "CONFUSION");
        alias("RESISTANCE", "DAMAGE_RESISTANCE");
    }

    /**
     * Stored both ways so either name leads to the other.
     */
    private static void alias(String name, String other) {
        ALIASES.put(name, other);
        ALIASES.put(other, name);
    }

    /**
     * @return the type, or null when no type has that name
     */
    public static PotionEffectType matchPotion(String name) {
        if (name == null) {
            return null;
        }
        // " jump-boost " becomes "JUMP_BOOST"; Locale.ROOT keeps the upper-casing the same
        // whatever the system locale.
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        PotionEffectType type = PotionEffectType.getByName(key);
        // The alias is tried only when the name itself finds nothing, so the server's own name
        // always wins.
        if (type == null && ALIASES.containsKey(key)) {
            type = PotionEffectType.getByName(ALIASES.get(key));
        }
        return type;
    }
}
