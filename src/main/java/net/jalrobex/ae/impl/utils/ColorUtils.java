/*
 * Translates, strips and reads back the formatting codes of chat text, checking each code letter
 * against one string of known letters.
 */
package net.jalrobex.ae.impl.utils;

import java.util.ArrayList;
import java.util.List;

/** Colour codes: '&' codes in configured text become the '§' codes the client shows. */
public final class ColorUtils {

    private static final char COLOR_CHAR = '\u00A7';
    /**
     * The sixteen colours 0-f come first, then the formats k-o and the reset r. getLastColor
     * relies on this order and treats any index below 16 as a colour.
     */
    private static final String CODES = "0123456789abcdefklmnor";
    /** The codes and the start of a hex colour (§x§r§r§g§g§b§b). */
    private static final String STRIPPED_CODES = CODES + "x";

    private ColorUtils() {
    }

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        char[] chars = text.toCharArray();
        // The loop stops one char early because a code needs the char after it. A trailing '&', or
        // an '&' before an unknown letter, stays as typed, so "&Ahi &z" becomes "§ahi &z".
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static String stripColor(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The extra i++ skips the code letter along with the '§', and a lone '§' at the very
            // end is kept. Since x is stripped like any code, a hex colour loses each of its
            // §-pairs in turn.
            if (c == COLOR_CHAR && i + 1 < text.length() && STRIPPED_CODES.indexOf(Character.toLowerCase(text.charAt(i + 1))) >= 0) {
                i++;
                continue;
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static List<String> stripColor(List<String> lines) {
        List<String> stripped = new ArrayList<>(lines.size());
        for (String line : lines) {
            stripped.add(stripColor(line));
        }
        return stripped;
    }

    /** The colour and the formats after it that are in effect at the end of the text, e.g. "§a§l". */
    public static String getLastColor(String text) {
        StringBuilder last = new StringBuilder();
        // Walks backwards and prepends every code it finds. Formats let the walk go on, while a
        // colour or a reset ends it, so "§a§lHi§o" gives "§a§l§o".
        for (int i = text.length() - 2; i >= 0; i--) {
            if (text.charAt(i) != COLOR_CHAR) {
                continue;
            }
            char code = Character.toLowerCase(text.charAt(i + 1));
            int index = CODES.indexOf(code);
            if (index < 0) {
                continue;
            }
            last.insert(0, new char[]{COLOR_CHAR, code});
            if (index < 16 || code == 'r') {
                break;
            }
        }
        return last.toString();
    }
}
