/*
 * Static number helpers: checks whether text parses as a number, clamps values into a range and
 * picks the nearest value from a list.
 */
package net.jalrobex.ae.utils;

import java.util.List;

public final class MathUtils {

    private MathUtils() {
    }

    public static boolean isInteger(String s) {
        if (s == null) {
            return false;
        }
        try {
            // Surrounding whitespace is trimmed, so " 12 " counts as an integer; values outside
            // the int range do not.
            Integer.parseInt(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isDouble(String s) {
        if (s == null) {
            return false;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity".
            Double.parseDouble(s.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int clamp(int value, int min, int max) {
        // When min is greater than max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The value of the list nearest to the given one (the first of two equally near), or the value itself if the list is empty. */
    public static int getClosestInt(int value, List<Integer> values) {
        // The value 5 with [3, 7, 8] gives 3, since 7 is only as near, not nearer.
        int closest = value;
        int distance = Integer.MAX_VALUE;
        for (int candidate : values) {
            int d = Math.abs(candidate - value);
            if (d < distance) {
                distance = d;
                closest = candidate;
            }
        }
        return closest;
    }
}
