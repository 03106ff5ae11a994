/*
 * Passes its content through only while the task's builder is permanent and not yet removed, and
 * returns an empty string otherwise. It makes the opposite removed check from IfEndsFunction, so
 * for a permanent builder exactly one of the two returns the content.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class IfStartsFunction implements FunctionType {
    private static final String ifStartsName = decode(26, prepare(""));
    @Override
    public String getName() {
        return ifStartsName;
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask task) {
        if(!task.getBuilder().isPermanent()) {
            return "";
        }
        // A removed permanent builder yields empty here, the case where IfEndsFunction returns the
        // content instead.
        if(task.getBuilder().isRemoved()) {
            return "";
        }
        return content;
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            // Only a one-character input gets this extra XOR with 22.
            charArray[0] = (char) (charArray[0] ^ 22);
        }
        return charArray;
    }

    // Decodes the obfuscated string constant
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The mask is chosen by index modulo 7 and combined with key 26, repeating every seven
            // chars.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 22 : 99 : 56 : 44 : 48 : 111 : 127)));
            index++;
        }
        return new String(chars).intern();
    }
}
