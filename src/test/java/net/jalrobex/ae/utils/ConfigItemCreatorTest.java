/*
 * Builds items from a YAML section loaded from text through `ConfigItemCreator.fromConfigSection`.
 * Besides the section path, it takes a placeholder map applied to the name and lore, and a map
 * that renames the keys the material and name are read from. A section with no material, or a path
 * with no section, yields null.
 */
package net.jalrobex.ae.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigItemCreatorTest {

    private YamlConfiguration config;

    @BeforeEach
    void load() throws Exception {
        Bukkit.setServer(new PlainServer());
        config = new YamlConfiguration();
        // Slot 4 keeps its material under `type` and its name under `title` instead of the usual
        // keys. Slot 5 has a name but no material.
        config.loadFromString("""
                slots:
                  '4':
                    type: PAPER
                    title: '&aCosts %cost%'
                    lore: ['&7For %player%', 'fixed']
                    glow: true
                  '5':
                    name: no material
                """);
    }

    @Test
    void itemFromTheSectionWithRenamedKeysAndPlaceholders() {
        // The last map redirects the lookups: the material is read from `type` and the name from
        // `title`. The first map supplies the text for the two placeholders.
        ItemStack item = ConfigItemCreator.fromConfigSection(config, "slots.4",
                Map.of("%cost%", "1,000", "%player%", "Steve"), Map.of("material", "type", "name", "title"));

        assertEquals(Material.PAPER, item.getType());
        ItemMeta meta = item.getItemMeta();
        // "%cost%" becomes "1,000" and "&a" is translated into a colour code. The lore gets the
        // same treatment, and the plain line "fixed" is left as it is.
        assertEquals("\u00A7aCosts 1,000", meta.getDisplayName());
        assertEquals(List.of("\u00A77For Steve", "fixed"), meta.getLore());
        // `glow: true` adds Unbreaking at level 1 and hides the enchantment list.
        assertEquals(1, item.getEnchantmentLevel(Enchantment.DURABILITY));
        assertTrue(meta.hasItemFlag(ItemFlag.HIDE_ENCHANTS));

        // A section with no material, and a path with no section at all, both give null.
        assertNull(ConfigItemCreator.fromConfigSection(config, "slots.5", Map.of(), Map.of()));
        assertNull(ConfigItemCreator.fromConfigSection(config, "slots.9", Map.of(), Map.of()));
        // Building an ItemBuilder directly on the section that has no material throws
        // `IllegalArgumentException`.
        assertThrows(IllegalArgumentException.class, () -> new ItemBuilder(config.getConfigurationSection("slots.5")));
    }
}
