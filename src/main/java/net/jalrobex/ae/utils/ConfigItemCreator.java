package net.jalrobex.ae.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Creates an item from a configuration section. Its properties are read from these keys of the section, which the
 * caller's paths map may rename: material, data, name, lore, custom-model-data, glow.
 */
public final class ConfigItemCreator {

    private ConfigItemCreator() {
    }

    /**
     * @param path         the section in the configuration ("" for the configuration itself)
     * @param placeholders texts to replace in the name and lore, by what replaces them
     * @param paths        the key to read a property from, by the property's name
     * @return null when the material is missing or unknown
     */
    public static ItemStack fromConfigSection(ConfigurationSection config, String path, Map<String, String> placeholders,
            Map<String, String> paths) {
        // A path naming no section gives null.
        ConfigurationSection section = path.isEmpty() ? config : config.getConfigurationSection(path);
        if (section == null) {
            return null;
        }
        // A missing data key reads as 0.
        ItemStack item = ASManager.matchMaterial(section.getString(key(paths, "material")), 1,
                section.getInt(key(paths, "data")));
        if (item == null) {
            return null;
        }
        ItemBuilder builder = new ItemBuilder(item);
        String name = section.getString(key(paths, "name"));
        if (name != null) {
            builder.setName(fill(name, placeholders));
        }
        // Without a lore key the item keeps its own lore; an empty list sets an empty lore.
        if (section.contains(key(paths, "lore"))) {
            List<String> lore = new ArrayList<>();
            for (String line : section.getStringList(key(paths, "lore"))) {
                lore.add(fill(line, placeholders));
            }
            builder.setLore(lore);
        }
        int customModelData = section.getInt(key(paths, "custom-model-data"));
        // 0 means unset, so a custom model data of 0 cannot be set.
        if (customModelData != 0) {
            builder.setCustomModelData(customModelData);
        }
        if (section.getBoolean(key(paths, "glow"))) {
            builder.setGlowing(true);
        }
        return builder.toItemStack();
    }

    private static String key(Map<String, String> paths, String property) {
        // A property missing from paths is read under its own name. The paths map must not be
        // null.
        return paths.getOrDefault(property, property);
    }

    private static String fill(String text, Map<String, String> placeholders) {
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            // A null replacement becomes "". Placeholders are applied in the map's iteration
            // order, so a replacement that contains another placeholder may or may not be replaced
            // in turn.
            text = text.replace(placeholder.getKey(), Objects.toString(placeholder.getValue(), ""));
        }
        return text;
    }
}
