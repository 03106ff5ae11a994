/*
 * Damages the other entity in the task by an amount from the first argument and heals the source
 * by the same amount, both through the task's damage handler. The argument is registered as an
 * Integer but read with Double.parseDouble, so 4 becomes 4.0. The result is always true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealHealthEffect extends AdvancedEffect {

    public StealHealthEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity source, String[] args) {
        LivingEntity target = getOtherEntity(source, task);
        // Text that is not a number throws NumberFormatException here instead of giving a false
        // result.
        double amount = Double.parseDouble(args[0]);
        task.getDamageHandler().damage(target, source, amount);
        // The heal uses the parsed amount directly, so an amount of 4 heals the source by 4.0
        // whatever the damage call did.
        task.getDamageHandler().heal(source, amount);
        return true;
    }
    private static final String[] decodedStrings;

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            // A one-char string gets this extra XOR before decodeString.
            array[0] ^= '\u0030';
        }
        return array;
    }

    // XORs each char with the key and a repeating 7-entry table
    private static String decodeString(int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char)(array[i] ^ n ^ new int[] { 46, 56, 60, 110, 94, 11, 48 }[i % 7]);
        }
        return new String(array).intern();
    }

    static {
        final String[] array = new String[3];
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '\f';
        int i = -1;
        while (true) {
            i++;
            // Each chunk is decoded with key 94, and its length is read from the char that ends
            // the previous chunk.
            array[n++] = decodeString(94, toXorChars(s.substring(i, i + c)));
            if ((i += c) < length) {
                c = s.charAt(i);
            }
            else {
                break;
            }
        }
        decodedStrings = array;
    }
}
