package net.jalrobex.ae.utils;

import java.util.TreeMap;

import net.jalrobex.ae.Values;

public class DecimalToRoman {

    private final static TreeMap<Integer, String> map = new TreeMap<>();
    // Decodes the numeral table and fills the map
    static {
        String[] str = new String[6];
        int index = 0;
        String toEncrypt = "";
        int encodedLength = "".length();
        char keyIterations = '\u0002';
        int i = -1;
        outer:
        while (true) {
            int key = 73;
            i++;
            String chunk = toEncrypt.substring(i, i + keyIterations);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        str[index++] = decoded;
                        if ((i += keyIterations) < encodedLength) {
                            keyIterations = toEncrypt.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        str[index++] = decoded;
                        if ((i += keyIterations) < encodedLength) {
                            keyIterations = toEncrypt.charAt(i);
                            continue outer;
                        }
                        toEncrypt = "";
                        encodedLength = "".length();
                        keyIterations = '\u0002';
                        i = -1;
                        break;
                }
                key = 14;
                i++;
                chunk = toEncrypt.substring(i, i + keyIterations);
                stage = 0;
            }
        }

        String[] dictRomanCapitals = str;

        map.put(1000, "");
        map.put(900, dictRomanCapitals[1]);
        map.put(500, "");
        map.put(400, dictRomanCapitals[3]);
        map.put(100, "");
        map.put(90, dictRomanCapitals[0]);
        map.put(50, "");
        map.put(40, dictRomanCapitals[4]);
        map.put(10, "");
        map.put(9, dictRomanCapitals[2]);
        map.put(5, "");
        map.put(4, dictRomanCapitals[5]);
        map.put(1, "");
    }

    public static String toRoman(int number) {
        if (Values.m_useNumbers) {
            return number + "";
        }
        int floor = map.floorKey(number);
        if (number == floor) {
            return map.get(number);
        }
        return map.get(floor) + toRoman(number - floor);
    }

    private static char[] toCharBuffer(java.lang.String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x34;
        }
        return charArray;
    }

    private static String decodeString(int key, char[] array) {
        int i = 0;
        while (i < array.length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 88;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 52;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
            i++;
        }

        return new String(array).intern();
    }
}
