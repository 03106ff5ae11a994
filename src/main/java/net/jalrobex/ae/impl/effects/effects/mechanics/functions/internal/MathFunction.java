/*
 * Evaluates the content as an arithmetic expression through ASManager's calculator and returns the
 * result as text, ignoring the entity and task; the name is derived once at class load.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class MathFunction implements FunctionType {
    private static final String mathName = decode(90, prepare(""));
    @Override
    public String getName() {
        return mathName;
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask task) {
        // Double.toString always keeps a decimal part, so a result of 5 comes out as 5.0;
        // RoundFunction's parse turns such text into 5.
        return Double.toString(ASManager.parseThroughCalculator(content));
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            // Only a one-character input gets this extra XOR with 92 before the per-index mask.
            charArray[0] = (char) (charArray[0] ^ 92);
        }
        return charArray;
    }

    // Decodes the obfuscated string constant
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The mask is picked by index modulo 7 and combined with key 90.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 92 : 9 : 40 : 5 : 22 : 104 : 118)));
            index++;
        }
        return new String(chars).intern();
    }
}
