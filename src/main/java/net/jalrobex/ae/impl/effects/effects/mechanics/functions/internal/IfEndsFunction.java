/*
 * Passes its content through only when the task's builder is permanent and already removed, and
 * returns an empty string in every other case. The text only survives once a permanent effect has
 * been removed. Its name is computed once when the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class IfEndsFunction implements FunctionType {
    private static final String ifEndsName = decode(11, prepare(""));
    @Override
    public String getName() {
        return ifEndsName;
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask task) {
        // Non-permanent builders never pass, whatever their removed state.
        if(!task.getBuilder().isPermanent()) {
            return "";
        }
        if(!task.getBuilder().isRemoved()) {
            return "";
        }
        return content;
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            // Only a one-character input gets this extra XOR with 83 before the per-index mask.
            charArray[0] = (char) (charArray[0] ^ 83);
        }
        return charArray;
    }

    // Decodes the obfuscated string constant
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The mask for each char is chosen by index modulo 7 and combined with key 11; the
            // result is interned.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 83 : 26 : 86 : 90 : 86 : 49 : 90)));
            index++;
        }
        return new String(chars).intern();
    }
}
