// Stand-in for the Bukkit API's EnchantmentTarget: the item kinds, told apart by the material's name (a part
// starting with "_" is a suffix, any other a whole name).
package org.bukkit.enchantments;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum EnchantmentTarget {
    ARMOR("_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS"),
    ARMOR_FEET("_BOOTS"),
    WEAPON("_SWORD"),
    TOOL("_SHOVEL", "_PICKAXE", "_AXE", "_HOE"),
    BOW("BOW"),
    /**
     * Bukkit takes any unstackable item with durability; here only these names match.
     */
    BREAKABLE("_SHOVEL", "_PICKAXE", "_AXE", "_HOE", "_SWORD", "_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS",
            "BOW", "CROSSBOW", "TRIDENT", "SHEARS", "FISHING_ROD", "FLINT_AND_STEEL", "SHIELD", "ELYTRA",
            "_ON_A_STICK");

    private final String[] names;

    EnchantmentTarget(String... names) {
        this.names = names;
    }

    public boolean includes(Material item) {
        for (String name : names) {
            if (name.startsWith("_") ? item.name().endsWith(name) : item.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean includes(ItemStack item) {
        return includes(item.getType());
    }
}
