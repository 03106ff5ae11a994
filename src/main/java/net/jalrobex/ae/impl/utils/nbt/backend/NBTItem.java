package net.jalrobex.ae.impl.utils.nbt.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * The tags of a copy of an item. They are kept in the item meta's persistent data, so they stay with the item
 * when it is cloned, saved or traded; {@link #getItem()} returns the copy with the changes made.
 */
public class NBTItem extends NBTCompound {
    private static final NamespacedKey TAGS_KEY = new NamespacedKey("ae", "nbt");

    private final ItemStack item;

    public NBTItem(ItemStack item) {
        // Works on a clone, so the caller's stack is unchanged until getItem() is taken. A null
        // item gives empty tags, and any change then throws.
        this(item == null ? null : item.clone(), read(item));
    }

    private NBTItem(ItemStack copy, JsonObject tags) {
        super(null, tags);
        this.item = copy;
    }

    private static JsonObject read(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        String json = meta == null ? null : meta.getPersistentDataContainer().get(TAGS_KEY, PersistentDataType.STRING);
        // With no stored text the tags start empty. Stored text that is not a JSON object throws
        // here.
        return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    public boolean hasNBTData() {
        return !getKeys().isEmpty();
    }

    public ItemStack getItem() {
        return item;
    }

    void save() {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (meta == null) {
            // Thrown for a null item or one without meta, on the first change.
            throw new IllegalStateException("This item can hold no tags: " + item);
        }
        // All the tags are stored as one JSON string under a single key.
        meta.getPersistentDataContainer().set(TAGS_KEY, PersistentDataType.STRING, toJson());
        // The meta in hand is a copy, so the change is lost unless it is set back.
        item.setItemMeta(meta);
    }
}
