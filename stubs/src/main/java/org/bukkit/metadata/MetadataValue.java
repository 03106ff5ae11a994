// Stand-in for the Bukkit API's MetadataValue.
package org.bukkit.metadata;

public interface MetadataValue {

    Object value();

    /**
     * Text that is no number throws here; Bukkit's MetadataValueAdapter gives 0.
     */
    default int asInt() {
        Object value = value();
        return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
    }

    default long asLong() {
        Object value = value();
        return value instanceof Number ? ((Number) value).longValue() : value == null ? 0 : Long.parseLong(value.toString());
    }

    default boolean asBoolean() {
        Object value = value();
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
    }

    default String asString() {
        Object value = value();
        return value == null ? "" : value.toString();
    }
}
