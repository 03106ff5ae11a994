/*
 * Rolls a percentage chance for an effect function: the content is read as a whole-number
 * threshold and compared with a roll of 1 to 100. A failed roll returns one of the class's stored
 * names and a passed roll returns an empty string. A pass may also reset RandomNumberFunction's
 * shared array, but only while AdvancedEffect holds a flow state. The names table is filled once
 * by the static block before any method can read it.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class ChanceFunction implements FunctionType {
    /**
     * Two entries filled by the static initializer: index 0 is returned by getName and index 1 is
     * the result of a failed roll.
     */
    private static final String[] chanceNames = new String[2];

    @Override
    public String getName() {
        return chanceNames[0];
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask executionTask) {
        final int[] random = RandomNumberFunction.getLastArray();
        int targetNumber = ASManager.parseInt(content);
        // nextInt(100) gives 0 to 99, so the +1 makes the roll 1 to 100; with a target of 30,
        // rolls 1 to 30 pass and 31 to 100 fail, so a target of 0 or less always fails and 100 or
        // more always passes.
        int roll = ThreadLocalRandom.current().nextInt(100) + 1;

        if (roll > targetNumber) {
            return chanceNames[1];
        }
        // A passing roll replaces RandomNumberFunction's shared array with a fresh three-element
        // array, only when a flow state is present.
        if (AdvancedEffect.getFlowState() != null)
            RandomNumberFunction.setLastArray(new int[3]);
        return "";
    }

    static {
        String data = "";
        int length = data.length();
        int index = 0;
        int offset = -1;
        char chunkLength = 6;
        // The first chunk is six chars long; each later chunk's length is read from the char just
        // after the previous chunk, and each decoded chunk fills the next slot of chanceNames in
        // order.
        while (true) {
            offset++;
            chanceNames[index++] = decode(114, prepare(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length)
                break;
            chunkLength = data.charAt(offset);
        }
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            // A single-character chunk gets an extra XOR with 4 before decode runs; longer chunks
            // pass through unchanged.
            charArray[0] = (char) (charArray[0] ^ 4);
        }
        return charArray;
    }

    // Decodes the obfuscated string constants
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // Each char is XORed with the key combined with a mask picked by its index modulo 7,
            // so the mask pattern repeats every seven characters; intern makes equal results share
            // one String instance.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 4 : 83 : 125 : 45 : 109 : 73 : 126)));
            index++;
        }
        return new String(chars).intern();
    }
}
