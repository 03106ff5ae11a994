/*
 * Splits the content with String.split and returns one of the resulting pieces, each equally
 * likely, ignoring the entity and task. The name is derived once at class load.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;

import org.bukkit.entity.LivingEntity;

public class RandomWordFunction implements FunctionType {
    private static final String randomWordName = decode(73, prepare(""));
    @Override
    public String getName() {
        return randomWordName;
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask task) {
        // Arrays.asList wraps the split array as a fixed-size list; split drops trailing empty
        // pieces.
        List<String> parts = Arrays.asList(content.split(""));

        // nextInt(size) picks an index from 0 to size-1, so every piece has the same chance.
        return parts.get(ThreadLocalRandom.current().nextInt(parts.size()));
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            // Only a one-character input gets this extra XOR with 126 before the per-index mask.
            charArray[0] = (char) (charArray[0] ^ 126);
        }
        return charArray;
    }

    // Decodes the obfuscated string constant
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The mask is chosen by index modulo 7 and combined with key 73.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 126 : 116 : 83 : 101 : 98 : 10 : 34)));
            index++;
        }
        return new String(chars).intern();
    }
}
