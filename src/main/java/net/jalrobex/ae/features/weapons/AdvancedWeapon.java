package net.jalrobex.ae.features.weapons;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;

import org.apache.commons.io.FilenameUtils;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * A custom weapon read from its file in the weapons folder: {@code name}, the {@code item} section, the set it
 * needs ({@code require-set}, optional) and one ability a trigger under {@code events.<trigger>}. The item carries
 * the weapon's path (the file name without extension) in the NBT tag {@value #WEAPON_TAG}.
 */
public class AdvancedWeapon {

    public static final String WEAPON_TAG = "weapon";

    private final String weaponName;
    private final ItemStack item;
    private final String requireSet;
    private final Map<String, AdvancedAbility> weaponEvents = new HashMap<>();

    public AdvancedWeapon(YamlFile file) {
        // The file name without extension, for example "axe" for axe.yml, serves as the default
        // name, the NBT tag value and the abilities' path.
        String path = FilenameUtils.getBaseName(file.getFile().getName());
        weaponName = ColorUtils.format(file.getString("name", path));
        ConfigurationSection itemSection = file.getConfigSection("item");
        // Without an item section the weapon has no item and getItem returns null.
        item = itemSection == null ? null : new ItemBuilder(itemSection).addNBTTag(WEAPON_TAG, path).toItemStack();
        requireSet = file.getString("require-set", null);
        ConfigurationSection events = file.getConfigSection("events");
        if (events != null) {
            // Each direct key under events is a trigger with one ability; deeper keys belong to
            // that ability.
            for (String trigger : events.getKeys(false)) {
                weaponEvents.put(trigger, AdvancedAbility.readFromConfig(path, Collections.singletonList(trigger),
                        events.getConfigurationSection(trigger)));
            }
        }
    }

    /** A copy of the weapon's item, or null when its file has none. */
    public ItemStack getItem() {
        // A clone, so callers cannot alter the stored item.
        return item == null ? null : item.clone();
    }

    public String getWeaponName() {
        return weaponName;
    }

    /** The set the wielder must wear for the weapon's abilities, or null. */
    public String getRequireSet() {
        return requireSet;
    }

    public AdvancedAbility getWeaponEvent(String trigger) {
        return weaponEvents.get(trigger);
    }

    public Map<String, AdvancedAbility> getWeaponEvents() {
        // The live map; changes to it change the weapon.
        return weaponEvents;
    }
}
