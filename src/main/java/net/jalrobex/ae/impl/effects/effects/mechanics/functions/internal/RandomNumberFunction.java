/*
 * Produces a random integer from a range in the content, matched by a pattern built from the
 * second stored name: group 1 is the minimum and an optional group 2 is the inclusive maximum.
 * Each result is stored in lastRandom. The class owns the static lastArray that ChanceFunction and
 * ConditionFunction read and replace; while that array is set, a ranged call returns the minimum
 * instead of a random pick. Content the pattern does not find yields 0.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class RandomNumberFunction implements FunctionType {
    /**
     * Index 0 is the function name and index 1 the regex source; both must be filled by the static
     * block before the pattern field below is built.
     */
    private static final String[] numberNames = new String[2];
    @Override
    public String getName() {
        return numberNames[0];
    }

    /**
     * An instance field, so the pattern is compiled once per object, after the static block has
     * run.
     */
    Pattern pattern = Pattern.compile(numberNames[1]);
    /**
     * Static and unsynchronized, so one value is shared by every instance and caller.
     */
    private static int[] lastArray = null;
    /**
     * Public and overwritten on every parse call, including with 0 when nothing matched.
     */
    public static int lastRandom = 0;

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask executionTask) {
        Matcher matcher = pattern.matcher(content);
        int finalNumber = 0;

        int[] random = getLastArray();

        if(matcher.find()) {
            try {
                int minRange = ASManager.parseInt(matcher.group(1));
                String maxRangeString = matcher.group(2);
                if(maxRangeString != null) {
                    int maxRange = ASManager.parseInt(maxRangeString);
                    // nextInt's upper bound is exclusive, hence maxRange+1; for 3 and 7 the pick
                    // is one of 3 to 7. A maximum below the minimum makes nextInt throw, and the
                    // catch turns that into 0.
                    finalNumber = ThreadLocalRandom.current()
                            .nextInt(minRange, maxRange+1);
                    // While a shared array is present, the random pick is discarded and the
                    // minimum is returned.
                    if(random != null){
                        finalNumber = minRange;
                    }
                } else {
                    // Without a maximum group, the minimum is returned as is.
                    finalNumber = minRange;
                }
            }catch (Exception ex) {
                // Any failure in parsing or picking gives 0, whether or not the shared array is
                // set.
                finalNumber = 0;
                if(random != null){
                    finalNumber = 0;
                }
            }
        }
        lastRandom = finalNumber;
        return Integer.toString(finalNumber);
    }

    public static void setLastArray(int[] lastArray) {
        RandomNumberFunction.lastArray = lastArray;
    }

    public static int[] getLastArray() {
        return lastArray;
    }

    static {
        String data = "";
        int length = data.length();
        int index = 0;
        int offset = -1;
        char chunkLength = 13;
        // Clears the shared array when the class loads, before the names are filled.
        setLastArray(null);
        while (true) {
            offset++;
            numberNames[index++] = decode(67, prepare(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length)
                break;
            chunkLength = data.charAt(offset);
        }
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 108);
        }
        return charArray;
    }

    // Decodes the obfuscated string constants
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The mask is chosen by index modulo 7 and combined with key 67.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 108 : 43 : 107 : 33 : 94 : 43 : 42)));
            index++;
        }
        return new String(chars).intern();
    }
}
