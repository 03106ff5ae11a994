// Stand-in for the Bukkit API's ItemStack: a type, an amount and an item meta, which also holds the durability
// (damage). The meta is copied when it is read and when it is set, as on a server.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PlainItemMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private PlainItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type, amount, (short) 0);
    }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        if (damage != 0) {
            setDurability(damage);
        }
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
        if (meta != null) {
            meta = PlainItemMeta.asMetaFor(meta, type);
        }
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return meta == null ? 0 : (short) meta.getDamage();
    }

    public void setDurability(short durability) {
        PlainItemMeta itemMeta = (PlainItemMeta) getItemMeta();
        if (itemMeta != null) {
            itemMeta.setDamage(durability);
            setItemMeta(itemMeta);
        }
    }

    /** 1 for what wears or is single by nature, 16 for written books, 64 otherwise. */
    public int getMaxStackSize() {
        if (type.getMaxDurability() > 0) {
            return 1;
        }
        // Only these names are picked out here, while Bukkit takes the size from the material, so
        // ender pearls, for one, stack to 16 there but to 64 here.
        switch (type.name()) {
            case "ENCHANTED_BOOK":
            case "TOTEM_OF_UNDYING":
                return 1;
            case "WRITTEN_BOOK":
                return 16;
            default:
                return 64;
        }
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public ItemMeta getItemMeta() {
        return meta == null ? PlainItemMeta.forType(type) : meta.clone();
    }

    /** Sets a copy of the meta; false if the meta does not apply to this type. */
    public boolean setItemMeta(ItemMeta itemMeta) {
        if (itemMeta == null) {
            meta = null;
            return true;
        }
        PlainItemMeta converted = PlainItemMeta.asMetaFor(itemMeta, type);
        if (converted == null) {
            return false;
        }
        meta = converted.isEmpty() ? null : converted;
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    public boolean containsEnchantment(Enchantment ench) {
        return meta != null && meta.hasEnchant(ench);
    }

    public int getEnchantmentLevel(Enchantment ench) {
        return meta == null ? 0 : meta.getEnchantLevel(ench);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta itemMeta = getItemMeta();
        if (itemMeta != null) {
            itemMeta.addEnchant(ench, level, true);
            setItemMeta(itemMeta);
        }
    }

    /** Removes the enchantment; the level it had, 0 if none. */
    public int removeEnchantment(Enchantment ench) {
        int level = getEnchantmentLevel(ench);
        if (level != 0) {
            ItemMeta itemMeta = getItemMeta();
            itemMeta.removeEnchant(ench);
            setItemMeta(itemMeta);
        }
        return level;
    }

    /** Equal but for the amount. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack stack && amount == stack.amount && isSimilar(stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, hasItemMeta() ? meta : null);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
