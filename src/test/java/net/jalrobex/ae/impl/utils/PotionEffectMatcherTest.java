/*
 * Checks that PotionEffectMatcher.matchPotion resolves a name to a PotionEffectType, accepting API
 * names, in-game names and loose spelling, and returns null otherwise.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PotionEffectMatcherTest {

    @Test
    void matchesApiNamesGameNamesAndLooseSpelling() {
        assertSame(PotionEffectType.SPEED, PotionEffectMatcher.matchPotion("speed"));
        // Surrounding spaces are trimmed and the in-game name haste maps to FAST_DIGGING; the next
        // two lines show that hyphens and spaces inside a name are accepted.
        assertSame(PotionEffectType.FAST_DIGGING, PotionEffectMatcher.matchPotion(" haste "));
        assertSame(PotionEffectType.DAMAGE_RESISTANCE, PotionEffectMatcher.matchPotion("Damage-Resistance"));
        assertSame(PotionEffectType.JUMP, PotionEffectMatcher.matchPotion("jump boost"));
        assertNull(PotionEffectMatcher.matchPotion("flight"));
        // A null input gives null, not an exception.
        assertNull(PotionEffectMatcher.matchPotion(null));
    }
}
