package net.jalrobex.ae.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.UUID;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class SmallUtilsTest {

    @Test
    void cooldownHoldsPerEntityAndKeyUntilItRunsOutOrReload() throws Exception {
        Player a = mock(Player.class);
        Player b = mock(Player.class);
        when(a.getUniqueId()).thenReturn(UUID.randomUUID());
        when(b.getUniqueId()).thenReturn(UUID.randomUUID());

        AECooldown.putToCooldown(a, "bar", 10);
        AECooldown.putToCooldown(a, "short", 0.05);
        assertTrue(AECooldown.isInCooldown(a, "bar"));
        assertFalse(AECooldown.isInCooldown(a, "other"));
        assertFalse(AECooldown.isInCooldown(b, "bar"));
        Thread.sleep(80);
        assertFalse(AECooldown.isInCooldown(a, "short"));
        AECooldown.reload();
        assertFalse(AECooldown.isInCooldown(a, "bar"));
    }

    @Test
    void perlEscapesAreTurnedIntoTheirCharacters() {
        assertEquals("a\nb\t\"c\\ A\u00e9\u0000!", UnescapeHtml.unescape_perl_string("a\\nb\\t\\\"c\\\\ \\x41\\u00e9\\0!"));
        assertEquals("\u0007 \u001b \u0008 S", UnescapeHtml.unescape_perl_string("\\a \\e \\b \\123"));
    }

    @Test
    void vanillaEnchantsByKeyNameAndByServerNameOnlyWhenAsked() {
        assertSame(Enchantment.SILK_TOUCH, VanillaEnchants.displayNameToEnchant("Silk Touch", false));
        assertSame(Enchantment.DAMAGE_ALL, VanillaEnchants.displayNameToEnchant("DAMAGE_ALL"));
        assertNull(VanillaEnchants.displayNameToEnchant("DAMAGE_ALL", false));
        assertEquals("unbreaking", VanillaEnchants.enchantToDisplayName(Enchantment.DURABILITY));
    }
}
