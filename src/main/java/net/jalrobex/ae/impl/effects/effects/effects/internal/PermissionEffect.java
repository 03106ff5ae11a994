/*
 * Defines an effect whose run leaves the entity and the task unchanged and always reports success.
 * Its static block decodes three strings once, at class load, by reading length-prefixed chunks
 * and XOR-decoding each, and the constructor passes them to the superclass.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PermissionEffect extends AdvancedEffect {
    private static final String[] decodedNames;

    static {
        // Encoded chunks, each prefixed by the length of the next one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // This literal is the length of the first chunk; each later chunk's length is the
        // character stored just before it.
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            String name = decode(48, toChars(encoded.substring(position, position + chunkLength)));
            names[index++] = name;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        decodedNames = names;
    }

    public PermissionEffect(JavaPlugin plugin) {
        // The decoded strings are passed in index order 2, 0, 1, tying each superclass parameter
        // to one chunk's position in the encoded string.
        super(plugin, decodedNames[2], decodedNames[0], decodedNames[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // It returns true without reading task, entity or args, so callers always see success.
        return true;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            // Only single-character chunks are XORed here before the per-position decode.
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 95;
                    break;
            }
            // key ^ mask varies with i % 7. Applying it twice cancels out, so decoding is the same
            // operation as encoding.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
