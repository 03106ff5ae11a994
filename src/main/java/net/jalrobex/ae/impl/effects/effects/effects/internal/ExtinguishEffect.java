/*
 * Puts out fire on a living entity. It declares no arguments, overrides only the entity variant of
 * executeEffect, and clears the fire ticks through a task scheduled one tick later instead of
 * immediately.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtinguishEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, xor-encoded string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            // Parts are decoded with key 78 and stored in order, so each STRINGS index follows
            // that part's position in the packed data.
            decoded[index++] = decode(78, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ExtinguishEffect(JavaPlugin plugin) {
        // The decoded strings go to the superclass in the order 0, 2, 1, and no addArgument call
        // follows, so no argument types are declared.
        super(plugin,
                STRINGS[0],
                STRINGS[2],
                STRINGS[1]
        );

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {

        Runnable runnable = () -> {
            entity.setFireTicks(0);
        };
        // Because of the one-tick delay, the fire is cleared after the rest of the current tick
        // has run, and the lambda keeps a reference to the entity until then.
        SchedulerUtils.runTaskLater(runnable, 1);

        // Success is reported as soon as the task is scheduled, before the fire is actually
        // cleared.
        return true;
    }

    /**
     * Single-character parts get an extra xor before decoding; longer parts pass through as they
     * are.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
