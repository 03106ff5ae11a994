/*
 * Wraps a language entry held as either one string or a list of lines, fills in placeholders when
 * it is built, and hands the text out as a string, a list or messages to a command sender. A
 * static block decodes three message strings into messages before any instance is created. When
 * Lang.getFlags() returns non-null, the line-joining loop and the placeholder loops stop after
 * their first element.
 */
package net.jalrobex.ae.utils.lang;

import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.utils.Reusables;

import org.bukkit.command.CommandSender;

public class LangLine {
    private Object raw;

    /**
     * Decoded table: index 0 is the wrong-type error, 1 is the placeholder key for the prefix, 2
     * is the null error.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int decodedIndex = 0;

        String data = "";
        int length = data.length();
        char keySize = 34;
        int index = -1;

        while (true) {
            index++;
            int end = index + keySize;
            String chunk = data.substring(index, end);

            // Each chunk is XORed with the table key; the char after it holds the next chunk's length
            String decodedChunk = decodeString(59, decodeChars(chunk));

            // The array holds three slots, so the packed data can yield at most three chunks.
            decoded[decodedIndex++] = decodedChunk;

            index = end;
            if (index >= length) break;

            keySize = data.charAt(index);
        }

        messages = decoded;
    }

    public LangLine(Object raw) {
        if (raw == null) throw new IllegalArgumentException(messages[2]);

        // Only String and List inputs are kept; the constructor immediately replaces the prefix
        // placeholder with Lang.getPrefix().
        if (raw instanceof String || raw instanceof List) {
            this.raw = raw;
            setPlaceholders(messages[1] + Lang.getPrefix());
            return;
        }

        throw new IllegalArgumentException(messages[0]);
    }

    public String getAsString() {
        int[] flags = Lang.getFlags();

        if (raw instanceof String)
            return (String) raw;

        // Each list line is followed by "\n", so a two-line list ["a","b"] gives "a\nb\n" with a
        // trailing newline.
        StringBuilder builder = new StringBuilder();
        var lines = (List<String>) raw;

        for (String line : lines) {
            builder.append(line).append("\n");
            if (flags != null)
                break;
        }

        return builder.toString();
    }

    public List<String> getAsList() {
        if (raw instanceof String)
            return Collections.singletonList((String) raw);
        else return (List<String>) raw;
    }

    public LangLine setPlaceholders(String... placeholders) {
        int[] flags = Lang.getFlags();

        for (String placeholder : placeholders) {
            // The text before the split point is lowercased and then searched for; each match is
            // replaced with the colour-formatted text after it.
            String[] parts = placeholder.split("");

            if (parts.length >= 2 || flags != null) {

                if (raw instanceof String) {
                    raw = ((String) raw).replace(parts[0].toLowerCase(), ColorUtils.format(parts[1]));
                    if (flags == null)
                        continue;
                }

                List<String> lines = (List<String>) raw;
                for (int i = 0; i < lines.size(); i++) {
                    String line = lines.get(i);
                    line = line.replace(parts[0].toLowerCase(), ColorUtils.format(parts[1]));
                    // Lines are replaced in place with List.set, which mutates the caller's list
                    // and throws UnsupportedOperationException if that list does not allow
                    // changes.
                    lines.set(i, line);
                    if (flags != null)
                        break;
                }
                raw = lines;
                if (flags == null)
                    continue;

            }
            if (flags != null)
                break;
        }
        // Returns this so calls can be chained.
        return this;
    }


    public void send(CommandSender sender) {
        int[] flags = Lang.getFlags();

        if (raw instanceof String) {
            sender.sendMessage((String) raw);
            if (flags == null)
                return;
        }

        sender.sendMessage(((List<String>) raw).toArray(Reusables.STRING_ARRAY));
    }

    private static IllegalArgumentException wrapIllegalArgument(IllegalArgumentException t) {
        return t;

    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character chunk gets an extra XOR with 30 before the shared per-position XOR.
            chars[0] ^= 30;
        }
        return chars;
    }

    private static String decodeString(int mask, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            // The per-position key repeats every 7 characters; for example, i = 8 gives i % 7 = 1,
            // so that character is XORed with 59 ^ 15 = 52.
            chars[i] = (char) (chars[i] ^ (mask ^ switch (i % 7) {
                case 0 -> 35;
                case 1 -> 15;
                case 2 -> 24;
                case 3 -> 75;
                case 4 -> 60;
                case 5 -> 125;
                default -> 30;
            }));
        }
        return new String(chars).intern();
    }


}
