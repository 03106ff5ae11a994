// Stand-in for the enchanted-book meta a Minecraft server supplies: an item meta with stored enchantments.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

public class PlainEnchantmentStorageMeta extends PlainItemMeta implements EnchantmentStorageMeta {

    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override
    protected PlainItemMeta newEmpty() {
        return new PlainEnchantmentStorageMeta();
    }

    @Override
    public boolean hasStoredEnchants() {
        return !stored.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getStoredEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(stored));
    }

    @Override
    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return addTo(stored, ench, level, ignoreLevelRestriction);
    }

    @Override
    public PlainEnchantmentStorageMeta clone() {
        PlainEnchantmentStorageMeta copy = (PlainEnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && stored.equals(((PlainEnchantmentStorageMeta) obj).stored);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + stored.hashCode();
    }
}
