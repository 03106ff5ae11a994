// Stand-in for the Bukkit API's PersistentDataType: the kind of a value kept in a PersistentDataContainer.
package org.bukkit.persistence;

public interface PersistentDataType<T, Z> {

    PersistentDataType<Long, Long> LONG = new Primitive<>(Long.class);

    PersistentDataType<String, String> STRING = new Primitive<>(String.class);

    Class<Z> getComplexType();

    /** A type stored as itself. */
    final class Primitive<T> implements PersistentDataType<T, T> {

        private final Class<T> type;

        Primitive(Class<T> type) {
            this.type = type;
        }

        @Override
        public Class<T> getComplexType() {
            return type;
        }
    }
}
