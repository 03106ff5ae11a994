package net.jalrobex.ae.handlers.netsharing;

import java.util.HashMap;

public class Encoding {
    
    private static final HashMap<String, String> replaceables;
    
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int index = -1;
        int key = 16;
        boolean secondPart = false;
        // The packed strings come in two parts, each decoded with its own key;
        // every chunk after the first is prefixed by its length
        while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            decoded[count++] = xorDecode(key, toXorChars(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\u0004';
            index = -1;
            key = 120;
            secondPart = true;
        }
        replaceables = new HashMap<>();
        replaceables.put(decoded[0], "");
        replaceables.put(decoded[1], "");
        replaceables.put(decoded[3], " ");
        replaceables.put("", "");
        replaceables.put(decoded[2], "\n");
    }
    
    private static char[] toXorChars(String in) {
        char[] ca = in.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ ((int) 'm'));
        }
        return ca;
    }
    
    private static String xorDecode(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int keyChar = switch (i % 7) {
                case 0 -> 15;
                case 1 -> 48;
                case 2 -> 123;
                case 3 -> 21;
                case 4 -> 110;
                case 5 -> 110;
                default -> 109;
            };
            ca[i] = (char) (ca[i] ^ (key ^ keyChar));
        }
        return new String(ca).intern();
    }
}
