/*
 * Turns the item sections of one kit, or of every kit, in the GKITS file into ItemStacks; KITS is
 * the root key shared with the menu code in this package.
 */
package net.jalrobex.ae.features.gkits;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the items of a kit from the GKITS file: each entry under {@code kits.<kit>.items} is one item section.
 */
public class GKitBuilder {

    static final String KITS = "kits";

    public static ItemStack[] build(String kit, @Nullable Player player) {
        ConfigurationSection items = YamlFile.GKITS.getConfigSection(KITS + "." + kit + ".items");
        // A kit without an items section yields an empty array, never null.
        if (items == null) {
            return new ItemStack[0];
        }
        List<ItemStack> built = new ArrayList<>();
        for (String key : items.getKeys(false)) {
            ConfigurationSection item = items.getConfigurationSection(key);
            // Entries under items that are not sections are skipped, so the array can be shorter
            // than the key count.
            if (item != null) {
                built.add(new ItemBuilder(item).toItemStack());
            }
        }
        return built.toArray(new ItemStack[0]);
    }

    /** The items of every kit. */
    public static List<ItemStack> getGlobalGKits() {
        List<ItemStack> items = new ArrayList<>();
        for (String kit : YamlFile.GKITS.getKeys(KITS)) {
            // Items are appended kit by kit in key order, and kits without items add nothing.
            items.addAll(List.of(build(kit, null)));
        }
        return items;
    }
}
