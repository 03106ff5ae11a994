/*
 * Reads the armor-set name stored in an item's NBT under setKeyTag, a key decoded once at class
 * load with the same XOR scheme used by the other set classes. getSet returns the raw stored
 * value; isPartOfSet compares it with a given name, ignoring case.
 */
package net.jalrobex.ae.features.sets;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

public class SetsAPI {
    /**
     * Decoded with key 63 when the class loads, before either lookup can run.
     */
    private static final String setKeyTag = decode(63, toKeyChars(""));

    public static String getSet(ItemStack item) {
        return NBTapi.get(setKeyTag, item);
    }

    /**
     * setName must not be null; an item with no stored set gives false, since equalsIgnoreCase
     * returns false for null.
     */
    public boolean isPartOfSet(String setName, ItemStack item) {
        return setName.equalsIgnoreCase(NBTapi.get(setKeyTag, item));
    }

    /**
     * Alters a one-character input by an XOR of its char with 78.
     */
    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 78);
        }

        return chars;
    }

    /**
     * Each char is XORed with key and one of seven masks cycling by index.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;

        int mask;
        for(int index = 0; length > index; ++index) {
            char c = chars[index];
            switch(index % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 29;
                    break;
                default:
                    mask = 78;
            }

            chars[index] = (char)(c ^ key ^ mask);
        }

        return new String(chars).intern();
    }
}
