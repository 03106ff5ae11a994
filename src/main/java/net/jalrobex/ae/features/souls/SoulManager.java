package net.jalrobex.ae.features.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {
    private final FileConfiguration fc;
    private final String path;
    private final Integer level;
    private final ItemStack item;
    private final int souls;

    public SoulManager(ItemStack item, FileConfiguration fc, String path, Integer level) {
        this.item = item;
        this.fc = fc;
        this.path = path;
        this.level = level;
        this.souls = fc.getInt(this.path + soulManagerStrings[1] + level + soulManagerStrings[0]);
    }

    public boolean isSoulsEnchantment() {
        return souls != 0;
    }

    public int getSoulsForEnchantment() {
        return souls;
    }

    public ItemStack useSouls() {
        return SoulsAPI.useSouls(item, souls);
    }

    public boolean canUse() {
        return SoulsAPI.getSoulsOnItem(item) >= souls;
    }

    private static final String[] soulManagerStrings;

    static {
        // Packed table of length-prefixed chunks
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0006';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(80, toCharBuffer(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        soulManagerStrings = decoded;
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        // Single-character strings get an extra mask on their only char
        if (chars.length < 2) {
            chars[0] ^= 35;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 58;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 35;
            }

            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
