/*
 * Hands the content to ASManager.formatMaterialName and returns its result, ignoring the entity
 * and task; the name is derived once at class load.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class NiceFormatFunction implements FunctionType {
    private static final String niceFormatName = decode(79, prepare(""));
    @Override
    public String getName() {
        return niceFormatName;
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask task) {
        // No parsing or checks happen here, so the content reaches the formatter exactly as passed
        // in.
        return ASManager.formatMaterialName(content);
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            // Only a one-character input gets this extra XOR with 113.
            charArray[0] = (char) (charArray[0] ^ 113);
        }
        return charArray;
    }

    // Decodes the obfuscated string constant
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The mask is chosen by index modulo 7 and combined with key 79; the result is
            // interned.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 113 : 120 : 93 : 23 : 73 : 126 : 77)));
            index++;
        }
        return new String(chars).intern();
    }
}
