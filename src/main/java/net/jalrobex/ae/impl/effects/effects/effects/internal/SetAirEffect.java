/*
 * Sets a living entity's remaining air to an amount taken from the first argument, capped at that
 * entity's own maximum air. The static initializer rebuilds a three-entry string table once at
 * class load, and the constructor hands those entries to the superclass in the order 1, 0, 2.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetAirEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u001a';
        int offset = -1;
        while (true) {
            offset++;
            // Each run starts right after the current offset. The character that follows a run
            // gives the next run's length, which is why the offset is bumped past it before the
            // next substring is read.
            String value = decode(108, prepare(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public SetAirEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[1], STRINGS[0], STRINGS[2]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        // Math.min keeps the entity's maximum as a ceiling. Against a maximum of 300, an argument
        // of 500 sets 300 and an argument of 100 sets 100. Smaller values pass through as parsed.
        final int maxAir = Math.min(entity.getMaximumAir(), ASManager.parseInt(args[0]));
        entity.setRemainingAir(maxAir);
        return true;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 27;
                    break;
            }
            // Each character is XORed with key ^ mask, and the mask cycles over seven values by
            // index mod 7. With key 108, indices 0, 7, 14 and so on use 108 ^ 81 = 61.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
