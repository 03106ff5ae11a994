package net.jalrobex.ae.utils;

import java.util.Locale;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;

/** Vanilla enchantments by their display name: the name of their key, e.g. "fire_aspect" or "Fire Aspect". */
public final class VanillaEnchants {

    private VanillaEnchants() {
    }

    public static Enchantment displayNameToEnchant(String name) {
        return displayNameToEnchant(name, true);
    }

    /** @param byServerName also match the server's own constant name, e.g. "DAMAGE_ALL" */
    public static Enchantment displayNameToEnchant(String name, boolean byServerName) {
        // Spaces and dashes become underscores and case is dropped, so "Fire Aspect",
        // "fire-aspect" and "FIRE_ASPECT" all give the key "fire_aspect". A null name throws here.
        String key = name.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        Enchantment enchantment = Enchantment.getByKey(NamespacedKey.minecraft(key));
        if (enchantment == null && byServerName) {
            // This lookup only trims and upper-cases the name, so "damage all" written with a
            // space does not match "DAMAGE_ALL".
            enchantment = Enchantment.getByName(name.trim().toUpperCase(Locale.ROOT));
        }
        return enchantment;
    }

    public static String enchantToDisplayName(Enchantment enchantment) {
        // The key without its namespace, e.g. "fire_aspect", which displayNameToEnchant reads back
        // to the same enchantment.
        return enchantment.getKey().getKey();
    }
}
