/*
 * Builds an item stack in chained steps that each edit the one stack the builder holds and return
 * the builder. Most steps go through editMeta, which reads the item meta, applies the edit and
 * writes the meta back. Names and lore lines pass through ColorUtils.format, and toItemStack ends
 * the chain.
 */
package net.jalrobex.ae.impl.utils.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.ConfigItemCreator;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Builds an item step by step; names and lore lines get their colour codes. */
public class ItemBuilder {

    /**
     * Not final because addNBTTag swaps in the stack that NBTItem returns.
     */
    private ItemStack item;

    public ItemBuilder(ItemStack item) {
        this.item = item;
    }

    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    public ItemBuilder(Material material, int amount) {
        this(new ItemStack(material, amount));
    }

    /** @param data the legacy data value, used on servers before 1.13 */
    @SuppressWarnings("deprecation")
    public ItemBuilder(Material material, int amount, byte data) {
        // The data byte is dropped on servers where MinecraftVersion.isNew() is true.
        this(MinecraftVersion.isNew() ? new ItemStack(material, amount) : new ItemStack(material, amount, data));
    }

    /** The item the section describes (see {@link ConfigItemCreator}). */
    public ItemBuilder(ConfigurationSection section) {
        this(ConfigItemCreator.fromConfigSection(section, "", Collections.emptyMap(), Collections.emptyMap()));
        // A null result from ConfigItemCreator means the section gave no item, and the error names
        // the section's path.
        if (item == null) {
            throw new IllegalArgumentException("No item is set at " + section.getCurrentPath());
        }
    }

    public ItemStack toItemStack() {
        return item;
    }

    public ItemBuilder setName(String name) {
        return editMeta(meta -> meta.setDisplayName(ColorUtils.format(name)));
    }

    public ItemBuilder setLore(List<String> lore) {
        // Formats each line up front, so the list handed to the meta holds coloured text.
        List<String> lines = new ArrayList<>(lore.size());
        for (String line : lore) {
            lines.add(ColorUtils.format(line));
        }
        return editMeta(meta -> meta.setLore(lines));
    }

    public ItemBuilder addLoreLine(String line) {
        return editMeta(meta -> {
            // Copies the current lore, or starts empty, and then appends the new line at the end.
            List<String> lore = meta.hasLore() ? new ArrayList<>(meta.getLore()) : new ArrayList<>();
            lore.add(ColorUtils.format(line));
            meta.setLore(lore);
        });
    }

    public ItemBuilder setCustomModelData(int data) {
        // 0 passes null, which clears any custom model data.
        return editMeta(meta -> meta.setCustomModelData(data == 0 ? null : data));
    }

    /** A glowing item gets a hidden enchantment; false leaves the item as it is. */
    public ItemBuilder setGlowing(boolean glowing) {
        if (!glowing) {
            return this;
        }
        // Unbreaking 1 gives the glow, and HIDE_ENCHANTS keeps it out of the tooltip.
        item.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
        return addItemFlag(ItemFlag.HIDE_ENCHANTS);
    }

    public ItemBuilder addItemFlag(ItemFlag... flags) {
        return editMeta(meta -> meta.addItemFlags(flags));
    }

    /** The item gets exactly these flags. */
    public ItemBuilder setItemFlags(ItemFlag... flags) {
        return editMeta(meta -> {
            // Removing every current flag first leaves exactly the given flags on the item.
            meta.removeItemFlags(meta.getItemFlags().toArray(new ItemFlag[0]));
            meta.addItemFlags(flags);
        });
    }

    public ItemBuilder addNBTTag(String key, String value) {
        NBTItem nbt = new NBTItem(item);
        nbt.setString(key, value);
        // Later steps edit the stack that holds the tag.
        item = nbt.getItem();
        return this;
    }

    @SuppressWarnings("deprecation")
    public ItemBuilder setSkullOwner(String owner) {
        return editMeta(meta -> {
            // On an item that isn't a skull, the call changes nothing.
            if (meta instanceof SkullMeta skull) {
                skull.setOwner(owner);
            }
        });
    }

    /** Dyes leather armour. */
    public ItemBuilder setColor(Color color) {
        return editMeta(meta -> {
            if (meta instanceof LeatherArmorMeta leather) {
                leather.setColor(color);
            }
        });
    }

    private ItemBuilder editMeta(Consumer<ItemMeta> edit) {
        // getItemMeta returns a copy, so the edit only sticks once setItemMeta writes it back; a
        // null meta skips the edit.
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            edit.accept(meta);
            item.setItemMeta(meta);
        }
        return this;
    }
}
