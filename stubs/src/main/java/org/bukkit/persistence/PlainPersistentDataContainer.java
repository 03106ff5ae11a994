// Stand-in for the server's PersistentDataContainer implementation: values kept in a map.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PlainPersistentDataContainer implements PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    @Override
    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        values.put(key, type.getComplexType().cast(value));
    }

    @Override
    public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    @Override
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        // A value stored under another type gives null here; a server throws
        // IllegalArgumentException instead.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    /** A copy of this container, for a copied item meta. */
    public PlainPersistentDataContainer copy() {
        PlainPersistentDataContainer copy = new PlainPersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof PlainPersistentDataContainer other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
