/*
 * Makes the triggering entity run a command built from its arguments. executeEffect joins the
 * arguments into one command line and dispatches it with the entity as sender. The static block
 * decodes three strings that are handed to the superclass.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerCommandEffect extends AdvancedEffect {
    public PlayerCommandEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[0], decodedStrings[1], decodedStrings[2]);

        // Registers a single string argument; at run time every argument is joined, not just this
        // one.
        addArgument(0, String.class);
    }
    private static final String[] decodedStrings;
    static {
        // Decoded with key 68. The first entry is 14 chars long, and each later length is read
        // from the char just before that entry.
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = 14;
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decode(68, toChars(encoded.substring(position, position + partLength)));
            position += partLength;
            if (position >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // The join uses no separator, so {"say ", "hi"} becomes "say hi" while {"say", "hi"}
        // becomes "sayhi". Spaces must already be in the argument text. The entity is the sender,
        // so its own permissions decide what runs.
        Bukkit.dispatchCommand(entity, String.join("", args));
        // Reports true whatever dispatchCommand returns.
        return true;
    }

    /**
     * A one-char part gets an extra XOR with a fixed constant before decoding.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int key, char[] chars) {
        // The mask cycles with period 7 over char positions and is combined with the key before
        // each XOR. Interning shares equal results.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
