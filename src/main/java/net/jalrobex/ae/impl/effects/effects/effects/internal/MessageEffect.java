/*
 * Sends the target entity a message made from all of its arguments, joined with no separator and
 * passed through Text.modify. The constructor declares one String argument at index 0 and takes
 * its three names from the table filled by the static block.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class MessageEffect extends AdvancedEffect {
    /**
     * Filled by the static initializer, which completes before the constructor can run.
     */
    private static final String[] encodedStrings;
    
    public MessageEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[0], encodedStrings[1], encodedStrings[2]);
        // Declares a String argument at index 0 for the base class.
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        // The pieces are joined with an empty separator, so ["Hi ", "there"] becomes "Hi there",
        // and pieces without their own spaces run together. An empty arguments array sends an
        // empty string through Text.modify.
        entity.sendMessage(Text.modify(String.join("", arguments)));
        return true;
    }

    // Turns a segment into chars; a single-char segment is also xored with a fixed mask.
    private static char[] toXorChars(String raw) {
        // The array is a fresh copy, so the in-place XOR in decodeString leaves the segment string
        // unchanged.
        char[] arr = raw.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x5f);
        }
        return arr;
    }

    // Xors each char with the key and a position-dependent value.
    private static String decodeString(int key, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            // Character i is XORed with the key combined with the table entry for i mod 7; for
            // example, position 7 reuses entry 0.
            data[i] = (char) (data[i] ^ (key ^ switch (i % 7) {
                case 0 -> 31;
                case 1 -> 30;
                case 2 -> 32;
                case 3 -> 63;
                case 4 -> 115;
                case 5 -> 73;
                default -> 95;
            }));
        }
        // intern hands back the pooled copy of the decoded text.
        return new String(data).intern();
    }

    // Builds the string table from a length-prefixed literal.
    static {
        String[] parts = new String[3];
        int idx = 0;
        String a = "";
        int aLen = a.length();
        int p = -1;
        char step = 7;
        p++;
        String seg = a.substring(p, p + step);
        parts[idx++] = decodeString(79, toXorChars(seg));
        p += step;
        while (p < aLen) {
            step = a.charAt(p);
            p++;
            seg = a.substring(p, p + step);
            parts[idx++] = decodeString(79, toXorChars(seg));
            p += step;
        }
        encodedStrings = parts;
    }
}
