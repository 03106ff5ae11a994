// Stand-in for the item meta a Minecraft server supplies: the display name, lore, enchantments, flags, custom
// model data, damage and persistent data of an item. Getters hand out copies.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PlainPersistentDataContainer;

public class PlainItemMeta implements ItemMeta, Damageable {

    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private int damage;
    private PlainPersistentDataContainer data = new PlainPersistentDataContainer();

    /** The meta a new item of the type gets: null for air, the type's own kind of meta otherwise. */
    public static PlainItemMeta forType(Material type) {
        // Only these types get their own meta in this stub; others, such as POTION, WRITABLE_BOOK
        // or skulls other than PLAYER_HEAD, get plain meta, whereas a server gives them
        // PotionMeta, BookMeta or SkullMeta.
        switch (type.name()) {
            case "AIR":
                return null;
            case "PLAYER_HEAD":
                return new PlainSkullMeta();
            case "ENCHANTED_BOOK":
                return new PlainEnchantmentStorageMeta();
            case "WRITTEN_BOOK":
                return new PlainBookMeta();
            case "LEATHER_HELMET":
            case "LEATHER_CHESTPLATE":
            case "LEATHER_LEGGINGS":
            case "LEATHER_BOOTS":
                return new PlainLeatherArmorMeta();
            default:
                return new PlainItemMeta();
        }
    }

    /** The given meta as the meta of the type: the fields all metas share are kept, null if it does not apply. */
    public static PlainItemMeta asMetaFor(ItemMeta meta, Material type) {
        PlainItemMeta target = forType(type);
        if (target == null || !(meta instanceof PlainItemMeta given)
                || given.getClass() != PlainItemMeta.class && given.getClass() != target.getClass()) {
            return null;
        }
        if (given.getClass() == target.getClass()) {
            return given.clone();
        }
        target.displayName = given.displayName;
        target.lore = given.lore == null ? null : new ArrayList<>(given.lore);
        target.customModelData = given.customModelData;
        target.enchants = new LinkedHashMap<>(given.enchants);
        target.flags = EnumSet.copyOf(given.flags);
        target.damage = given.damage;
        target.data = given.data.copy();
        return target;
    }

    /** Whether nothing is set on this meta. */
    public boolean isEmpty() {
        return equals(newEmpty());
    }

    protected PlainItemMeta newEmpty() {
        return new PlainItemMeta();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null && !displayName.isEmpty();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    public boolean hasEnchant(Enchantment ench) {
        return enchants.containsKey(ench);
    }

    public int getEnchantLevel(Enchantment ench) {
        return enchants.getOrDefault(ench, 0);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return addTo(enchants, ench, level, ignoreLevelRestriction);
    }

    @Override
    public boolean removeEnchant(Enchantment ench) {
        return enchants.remove(ench) != null;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag flag : itemFlags) {
            flags.remove(flag);
        }
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return Collections.unmodifiableSet(EnumSet.copyOf(flags));
    }

    @Override
    public boolean hasItemFlag(ItemFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public int getDamage() {
        return damage;
    }

    @Override
    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    static boolean addTo(Map<Enchantment, Integer> map, Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        Integer old = map.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public PlainItemMeta clone() {
        try {
            PlainItemMeta copy = (PlainItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        PlainItemMeta other = (PlainItemMeta) obj;
        return Objects.equals(displayName, other.displayName) && Objects.equals(lore, other.lore)
                && Objects.equals(customModelData, other.customModelData) && enchants.equals(other.enchants)
                && flags.equals(other.flags) && damage == other.damage
                && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, customModelData, enchants, flags, damage, data);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{name=" + displayName + ", lore=" + lore + ", enchants=" + enchants
                + ", flags=" + flags + "}";
    }
}
