package net.jalrobex.ae.impl.effects.armorutils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/** The four armour slots; which materials count as each comes from the config (Values). */
public enum ArmorType {
    /**
     * rawSlot is the raw slot in the player's own inventory view, from 5 for the helmet to 8 for
     * boots. The RollItemType gives the equipment slot used to read and set the piece.
     */
    HELMET(5, RollItemType.HELMET),
    CHESTPLATE(6, RollItemType.CHESTPLATE),
    LEGGINGS(7, RollItemType.LEGGINGS),
    BOOTS(8, RollItemType.BOOTS);

    /**
     * The set* methods fill this from the config. Until a type's list is set, matchType finds no
     * item for that type.
     */
    private static final Map<ArmorType, List<String>> MATERIALS = new EnumMap<>(ArmorType.class);

    private final int rawSlot;
    private final RollItemType rollItemType;

    ArmorType(int rawSlot, RollItemType rollItemType) {
        this.rawSlot = rawSlot;
        this.rollItemType = rollItemType;
    }

    public RollItemType getRollItemType() {
        return rollItemType;
    }

    /** The armour worn, by slot; slots without an item (null) are left out. */
    public static Map<ArmorType, ItemStack> getArmorContents(LivingEntity entity) {
        Map<ArmorType, ItemStack> contents = new EnumMap<>(ArmorType.class);
        EntityEquipment equipment = entity.getEquipment();
        // An entity without equipment gives an empty map, never null.
        if (equipment == null) {
            return contents;
        }
        for (ArmorType type : values()) {
            ItemStack item = equipment.getItem(type.rollItemType.getSlot());
            if (item != null) {
                contents.put(type, item);
            }
        }
        return contents;
    }

    public static void setArmorItem(LivingEntity entity, ItemStack item, ArmorType type) {
        EntityEquipment equipment = entity.getEquipment();
        // Without equipment the call does nothing.
        if (equipment != null) {
            equipment.setItem(type.rollItemType.getSlot(), item);
        }
    }

    /** The slot the item is worn in, or null when it is no armour. */
    public static ArmorType matchType(ItemStack item) {
        if (item == null) {
            return null;
        }
        // Matching is by the material's exact enum name, e.g. "DIAMOND_HELMET", so the config
        // lists must hold names in that form.
        String material = item.getType().name();
        // If a material is listed under two types, the first type in declaration order wins.
        for (ArmorType type : values()) {
            if (MATERIALS.getOrDefault(type, new ArrayList<>()).contains(material)) {
                return type;
            }
        }
        return null;
    }

    /** The armour slot of a raw slot of the player's inventory view (5 to 8), else null. */
    public static ArmorType fromSlot(int rawSlot) {
        for (ArmorType type : values()) {
            if (type.rawSlot == rawSlot) {
                return type;
            }
        }
        return null;
    }

    /**
     * The list is stored as given, not copied, so later changes to it change what matchType finds.
     */
    public static void setHelmets(List<String> materials) {
        MATERIALS.put(HELMET, materials);
    }

    public static void setChestPlates(List<String> materials) {
        MATERIALS.put(CHESTPLATE, materials);
    }

    public static void setLeggings(List<String> materials) {
        MATERIALS.put(LEGGINGS, materials);
    }

    public static void setBoots(List<String> materials) {
        MATERIALS.put(BOOTS, materials);
    }
}
