// Stand-in for the Bukkit API's Enchantment: a registry by key and by name, holding the vanilla enchantments (as a
// server registers them; constants for those the plug-in names) and those the plug-in registers itself.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

public abstract class Enchantment {

    private static final Map<NamespacedKey, Enchantment> byKey = new LinkedHashMap<>();
    private static final Map<String, Enchantment> byName = new LinkedHashMap<>();

    /**
     * Only the enchantments registered in this file exist here, so getByKey and getByName give
     * null for any other vanilla one, such as infinity or respiration, unlike a server, which
     * registers them all.
     */
    public static final Enchantment DAMAGE_ALL = vanilla("sharpness", "DAMAGE_ALL", 5, EnchantmentTarget.WEAPON,
            "smite", "bane_of_arthropods");
    public static final Enchantment DURABILITY = vanilla("unbreaking", "DURABILITY", 3, EnchantmentTarget.BREAKABLE);
    public static final Enchantment LOOT_BONUS_BLOCKS = vanilla("fortune", "LOOT_BONUS_BLOCKS", 3, EnchantmentTarget.TOOL,
            "silk_touch");
    public static final Enchantment SILK_TOUCH = vanilla("silk_touch", "SILK_TOUCH", 1, EnchantmentTarget.TOOL,
            "fortune");

    static {
        String[] protections = {"protection", "fire_protection", "blast_protection", "projectile_protection"};
        vanilla("protection", "PROTECTION_ENVIRONMENTAL", 4, EnchantmentTarget.ARMOR, protections);
        vanilla("fire_protection", "PROTECTION_FIRE", 4, EnchantmentTarget.ARMOR, protections);
        vanilla("feather_falling", "PROTECTION_FALL", 4, EnchantmentTarget.ARMOR_FEET);
        vanilla("blast_protection", "PROTECTION_EXPLOSIONS", 4, EnchantmentTarget.ARMOR, protections);
        vanilla("projectile_protection", "PROTECTION_PROJECTILE", 4, EnchantmentTarget.ARMOR, protections);
        vanilla("thorns", "THORNS", 3, EnchantmentTarget.ARMOR);
        vanilla("smite", "DAMAGE_UNDEAD", 5, EnchantmentTarget.WEAPON, "sharpness", "bane_of_arthropods");
        vanilla("bane_of_arthropods", "DAMAGE_ARTHROPODS", 5, EnchantmentTarget.WEAPON, "sharpness", "smite");
        vanilla("knockback", "KNOCKBACK", 2, EnchantmentTarget.WEAPON);
        vanilla("fire_aspect", "FIRE_ASPECT", 2, EnchantmentTarget.WEAPON);
        vanilla("looting", "LOOT_BONUS_MOBS", 3, EnchantmentTarget.WEAPON);
        vanilla("efficiency", "DIG_SPEED", 5, EnchantmentTarget.TOOL);
        vanilla("power", "ARROW_DAMAGE", 5, EnchantmentTarget.BOW);
        vanilla("mending", "MENDING", 1, EnchantmentTarget.BREAKABLE);
    }

    private final NamespacedKey key;

    public Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public abstract String getName();

    public abstract int getMaxLevel();

    public abstract int getStartLevel();

    public abstract EnchantmentTarget getItemTarget();

    public abstract boolean isTreasure();

    public abstract boolean isCursed();

    public abstract boolean conflictsWith(Enchantment other);

    public abstract boolean canEnchantItem(ItemStack item);

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Enchantment other && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * Here any caller may register at any time. Bukkit also throws IllegalStateException once it
     * stops accepting new enchantments, so a registration made late works in this stub but not on
     * a server.
     */
    public static void registerEnchantment(Enchantment enchantment) {
        if (byKey.containsKey(enchantment.key) || byName.containsKey(enchantment.getName())) {
            throw new IllegalArgumentException("Cannot set already-set enchantment");
        }
        byKey.put(enchantment.key, enchantment);
        byName.put(enchantment.getName(), enchantment);
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return byKey.get(key);
    }

    public static Enchantment getByName(String name) {
        return byName.get(name);
    }

    public static Enchantment[] values() {
        return byName.values().toArray(new Enchantment[0]);
    }

    private static Enchantment vanilla(String key, String name, int maxLevel, EnchantmentTarget target,
            String... conflicts) {
        Enchantment enchantment = new Vanilla(key, name, maxLevel, target, Set.of(conflicts));
        registerEnchantment(enchantment);
        return enchantment;
    }

    private static final class Vanilla extends Enchantment {

        private final String name;
        private final int maxLevel;
        private final EnchantmentTarget target;
        private final Set<String> conflicts;

        Vanilla(String key, String name, int maxLevel, EnchantmentTarget target, Set<String> conflicts) {
            super(NamespacedKey.minecraft(key));
            this.name = name;
            this.maxLevel = maxLevel;
            this.target = target;
            this.conflicts = conflicts;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public int getMaxLevel() {
            return maxLevel;
        }

        @Override
        public int getStartLevel() {
            return 1;
        }

        @Override
        public EnchantmentTarget getItemTarget() {
            return target;
        }

        /**
         * Gives false for every enchantment here, mending included, which a server reports as a
         * treasure enchantment.
         */
        @Override
        public boolean isTreasure() {
            return false;
        }

        @Override
        public boolean isCursed() {
            return false;
        }

        @Override
        public boolean conflictsWith(Enchantment other) {
            return equals(other) || conflicts.contains(other.getKey().getKey());
        }

        @Override
        public boolean canEnchantItem(ItemStack item) {
            return target.includes(item);
        }
    }
}
