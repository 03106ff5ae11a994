package net.jalrobex.ae.enchanthandler.effectsreader;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class MaterialEntry {

    public Block block;
    public ItemStack item;


    public MaterialEntry(Block block, ItemStack item) {
        this.block = block;
        this.item = item;
    }

    @Override
    public String toString() {
        return decodedStrings[1] + block + decodedStrings[0] +
                item + "";
    }


    private static final String[] decodedStrings;

    private static char[] toXorChars(String xorString) {
        char[] xChars = xorString.toCharArray();
        // If the length of the character array is less than 2, which
        // implies a single character, we XOR it with a fixed key.
        if (xChars.length < 2) {
            xChars[0] ^= 0x17;
        }
        return xChars;
    }

    private static String decodeString(int k, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int xorKey = k;
            switch (i % 7) {
                case 0:
                    xorKey ^= 19;
                    break;
                case 1:
                    xorKey ^= 'z';
                    break;
                case 2:
                    xorKey ^= 11;
                    break;
                case 3:
                    xorKey ^= 'c';
                    break;
                case 4:
                    xorKey ^= '&';
                    break;
                case 5:
                    xorKey ^= 'H';
                    break;
                default:
                    xorKey ^= 0x17;
                    break;
            }
            chars[i] ^= (xorKey);
        }
        return new String(chars).intern();
    }

    static {
        // Decodes the string table chunk by chunk.
        String[] stringdecData = new String[2];
        int index = 0;
        String encoded = "";
        int len = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (true) {
            pos++;
            stringdecData[index++] = decodeString(80, toXorChars(encoded.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= len) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        decodedStrings = stringdecData;
    }
}
