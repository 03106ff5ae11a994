/*
 * Produces the success and destroy percentages for a new book as a two-element array, success
 * first. A main-config toggle selects a random pair that sums to 100. Otherwise, or whenever
 * BookMaker's shared pending tag is set, both values are read from two config keys and parsed with
 * ASManager.parseInt. The keys come from a three-entry table filled in the static initializer.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

public class RandomChances {
    /**
     * Indexes: 1 is the random toggle key, 2 the fixed success key and 0 the fixed destroy key.
     */
    private static final String[] strings;
    public static int[] generate() {
        String pendingTag = BookMaker.getPendingTag();
        boolean random = YamlFile.CONFIG.getBoolean(strings[1]);
        if (random) {
            // nextInt(100) yields 0 to 99, so success never reaches 100 and destroy ranges from 1
            // to 100; a draw of 37 gives {37, 63}.
            int successChance = ThreadLocalRandom.current().nextInt(100);
            int destroyChance = 100-successChance;
            // With a pending tag set, the random draw is discarded and the fixed config values
            // below are returned instead.
            if (pendingTag == null) return new int[]{successChance, destroyChance};
        }
        // Both values are read as strings and parsed separately, with no check that they sum to
        // 100.
        String success = YamlFile.CONFIG.getString(strings[2]);
        String destroy = YamlFile.CONFIG.getString(strings[0]);

        return new int[]{
                ASManager.parseInt(success),
                ASManager.parseInt(destroy)
        };
    }
    // builds the string table from the encoded data
    static {
        // Three entries from a single segment decoded with key 1, using the same length-prefixed
        // records as BookMaker.
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 15;
        int offset = -1;
        while (true) {
            offset++;
            String chunk = decodeString(1, toXorChars(data.substring(offset, offset + chunkLength)));
            decoded[count++] = chunk;
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        strings = decoded;
    }


    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            char xorChar = 112;
            chars[0] = (char)(chars[0] ^ xorChar);
        }
        return chars;
    }
    /**
     * XORs each char in place with the key and one of seven constants chosen by position modulo 7,
     * then interns the result.
     */
    private static String decodeString (int magic, char[] input) {
        char[] obfuscatedChars = input;
        int decoderKey = magic;
        int index = 0;
        for(int i = obfuscatedChars.length; i > index; index++) {
            switch(index % 7) {
                case 0: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 58)); break;
                }
                case 1: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 71)); break;
                }
                case 2: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 81)); break;
                }
                case 3: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 88)); break;
                }
                case 4: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 75)); break;
                }
                case 5: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 76)); break;
                }
                default: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 112));
                }
            }
        }
        return new String(obfuscatedChars).intern();
    }

}
