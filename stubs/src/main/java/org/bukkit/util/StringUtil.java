// Stand-in for the Bukkit API's StringUtil: tab-completion helpers.
package org.bukkit.util;

import java.util.Collection;

public final class StringUtil {

    /** Adds to {@code collection} each of {@code originals} that starts with {@code token}, case ignored. */
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals,
            T collection) {
        // Unlike Bukkit, null arguments are not rejected.
        for (String s : originals) {
            if (startsWithIgnoreCase(s, token)) {
                collection.add(s);
            }
        }
        return collection;
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) {
        return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
