package net.jalrobex.ae.impl.utils.nbt.backend;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A set of named tags. A missing number reads as 0 and a missing string as "", as a Minecraft tag does.
 * Every change is written back through the item that holds the compound.
 */
public class NBTCompound {
    private final NBTItem root;
    private final JsonObject tags;

    NBTCompound(NBTItem root, JsonObject tags) {
        // Only NBTItem may pass a null root: the cast fails for any other class.
        this.root = root == null ? (NBTItem) this : root;
        this.tags = tags;
    }

    public boolean hasKey(String key) {
        return tags.has(key);
    }

    public Set<String> getKeys() {
        // A copy, so a caller changing the set does not change the tags.
        return new LinkedHashSet<>(tags.keySet());
    }

    public Integer getInteger(String key) {
        JsonElement value = tags.get(key);
        return value == null ? 0 : value.getAsInt();
    }

    public void setInteger(String key, Integer value) {
        // A null value removes the key rather than storing null.
        put(key, value == null ? null : new JsonPrimitive(value));
    }

    public Long getLong(String key) {
        JsonElement value = tags.get(key);
        return value == null ? 0L : value.getAsLong();
    }

    public void setLong(String key, long value) {
        put(key, new JsonPrimitive(value));
    }

    public String getString(String key) {
        JsonElement value = tags.get(key);
        return value == null ? "" : value.getAsString();
    }

    public void setString(String key, String value) {
        put(key, value == null ? null : new JsonPrimitive(value));
    }

    public void removeKey(String key) {
        put(key, null);
    }

    /**
     * @return the compound under this key, added when the key is missing
     */
    public NBTCompound getCompound(String key) {
        JsonElement value = tags.get(key);
        // A key that holds something other than a compound is replaced by an empty one, and that
        // change is saved at once.
        if (value == null || !value.isJsonObject()) {
            value = new JsonObject();
            put(key, value);
        }
        // The child works on the same JSON object, so its changes appear in this compound and are
        // saved through the same root.
        return new NBTCompound(root, value.getAsJsonObject());
    }

    String toJson() {
        return tags.toString();
    }

    private void put(String key, JsonElement value) {
        if (value == null) {
            tags.remove(key);
        } else {
            tags.add(key, value);
        }
        // Every change saves the whole tree through the root item, including changes made through
        // a child compound.
        root.save();
    }
}
