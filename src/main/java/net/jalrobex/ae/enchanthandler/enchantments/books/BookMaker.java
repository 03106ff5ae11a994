/*
 * Builds enchantment book items from config templates and reads the enchantment data back from
 * existing books. createABook fills a placeholder map from an APloppableEnchantment and builds the
 * item from either a per-group section of GroupsFile or a fixed section of the main config. It
 * then writes the enchant path, level, failure and success into NBT. The constructor gets an
 * enchant name, level, destroy and success value for an existing item, either from one NBT tag or
 * from AEAPI. A static pending tag is shared with BookRightClick and RandomChances and is linked
 * to AdvancedEffect's pending flags. Every key, path and placeholder name comes from the strings
 * table filled in the static initializer.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.HashMap;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ConfigItemCreator;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookMaker {
    /**
     * Decoded text for the NBT keys, config paths and placeholder names used here, looked up only
     * by index, so changing the decode order shifts every use.
     */
    private static final String[] strings;

    private final String enchant;
    private final int level;
    private final int success;
    private final int destroy;

    /**
     * Passed to ConfigItemCreator.fromConfigSection for every book; it is filled once in the
     * static block, so any change to it affects all later books.
     */
    private static final HashMap<String, String> itemBuilderPaths;
    /**
     * Shared flag read by BookMaker, BookRightClick and RandomChances; null means unset, and a
     * non-null value switches each of them to its alternate path.
     */
    private static String pendingTag;


    /**
     * The pending tag is read once on entry, so the setPendingTag call at the end affects only
     * later constructions and calls, not this one.
     */
    public BookMaker(ItemStack itemStack) {
        String pendingTag = getPendingTag();
        String tagEnchant = null;
        int tagLevel = 0;
        int tagDestroy = 0;
        int tagSuccess = 0;
        // The NBT key at table entry 18 decides whether the tag is used; its values are parsed
        // even when the pending-tag check below discards them.
        boolean tagged = NBTapi.contains(strings[18], itemStack);
        if (tagged) {
            String tag = NBTapi.get(strings[18], itemStack);
            String[] data = tag.split("");
            tagEnchant = data[1];
            tagLevel = AManager.parseInt(data[2]);
            tagDestroy = AManager.parseInt(data[3]);
            tagSuccess = AManager.parseInt(data[4]);
        }
        // the tag values are only kept while no pending tag is set
        if (tagged && pendingTag == null) {
            this.enchant = tagEnchant;
            this.level = tagLevel;
            this.destroy = tagDestroy;
            this.success = tagSuccess;
        } else {
            // Fallback used when the item has no tag or a pending tag was set on entry; each of
            // the four values comes from its own AEAPI lookup.
            this.enchant = AEAPI.getBookEnchantment(itemStack);
            this.level = AEAPI.getBookEnchantmentLevel(itemStack);
            this.destroy = AEAPI.getFailureOnBook(itemStack);
            this.success = AEAPI.getSuccessOnBook(itemStack);
        }
        // Once AdvancedEffect has pending flags, the shared pending tag becomes non-null, so later
        // constructors ignore the NBT tag and RandomChances and BookRightClick take their
        // alternate paths.
        if (AdvancedEffect.getPendingFlags() != null) {
            setPendingTag(strings[5]);
        }
    }
    /**
     * Builds a book item for the enchantment at its level, success and failure, with the look
     * taken from a config template.
     */
    public static ItemStack createABook(APloppableEnchantment enchant) {
        String enchantDisplay = ColorUtils.format(enchant.getEnchant().getDisplay(enchant.getLevel()));
        String enchantDisplayWithoutCol = ColorUtils.stripColor(enchant.getEnchant().getDisplayNoColor());
        AdvancedGroup enchGroup = enchant.getEnchant().getGroup();
        String pendingTag = getPendingTag();
        // A group section at entry 1 + group name + entry 7 takes precedence; without one, the
        // main-config path at entry 33 is used.
        boolean isGroup = GroupsFile.getInstance().contains(strings[1] + enchGroup.getName() + strings[7]);
        String path = isGroup ? strings[1] + enchGroup.getName() + strings[7] : strings[33];
        // Placeholder values for the template; numbers become text with + "", and the level
        // appears both as a Roman numeral and inside the colored display.
        HashMap<String, String> variables = new HashMap<>();
        variables.put(strings[24], ColorUtils.getLastColor(enchantDisplay));
        variables.put(strings[29], enchantDisplay);
        variables.put(strings[21], enchantDisplayWithoutCol);
        variables.put(strings[25], enchant.getEnchant().getHighestLevel() + "");
        variables.put(strings[2], enchant.getEnchant().getGroup().getColor());
        variables.put(strings[26], enchant.getEnchant().getGroup().getDisplayName() + "");
        variables.put(strings[3], enchant.getEnchant().getApplies() + "");
        variables.put(strings[12], enchant.getEnchant().getAppliesTo() + "");
        variables.put(strings[27], DecimalToRoman.toRoman(enchant.getLevel()) + "");
        variables.put(strings[35], enchant.getSuccess() + "");
        variables.put(strings[16], enchant.getFailure() + "");
        variables.put(strings[17], enchant.getEnchant().getDescription());
        variables.put(strings[14], enchant.getEnchant().getLevelDescriptionOrFallback(enchant.getLevel()));

            // The config passed must match the chosen path: the group path goes with the groups
            // config, the default path with the main config.
            ItemStack toReturn = ConfigItemCreator.fromConfigSection(isGroup ? GroupsFile.getInstance().getConfig() :
                    YamlFile.CONFIG.getConfig(), path, variables, itemBuilderPaths);
            if (YamlFile.CONFIG.getBoolean(strings[13])) {
                toReturn.addUnsafeEnchantment(Enchantment.DURABILITY, 1);
                ItemMeta meta = toReturn.getItemMeta();
                if (meta != null) {
                    meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                    toReturn.setItemMeta(meta);
                }
            }

            // addNBTTag returns the tagged stack, so each result is reassigned; the four keys hold
            // the enchant path, level, failure and success.
            toReturn = NBTapi.addNBTTag(strings[11], enchant.getEnchant().getPath(), toReturn);
            toReturn = NBTapi.addNBTTag(strings[39], enchant.getLevel(), toReturn);
            toReturn = NBTapi.addNBTTag(strings[32], enchant.getFailure(), toReturn);
            toReturn = NBTapi.addNBTTag(strings[30], enchant.getSuccess(), toReturn);

            // Counterpart of the constructor's step: a set pending tag replaces AdvancedEffect's
            // pending flags with a new two-element int array, which the next constructor call sees
            // as non-null.
            if (pendingTag != null) {
                AdvancedEffect.setPendingFlags(new int[2]);
            }

        return toReturn;
    }

    public String getEnchant() {
        return enchant;
    }

    public int getLevel() {
        return level;
    }

    public int getSuccess() {
        return success;
    }

    public int getDestroy() {
        return destroy;
    }

    /**
     * Writes the shared static directly; null clears it.
     */
    public static void setPendingTag(String pendingTag) {
        BookMaker.pendingTag = pendingTag;
    }

    public static String getPendingTag() {
        return pendingTag;
    }

    // builds the string table from two encoded segments, then the item builder paths
    static {
        // Room for 40 entries: if the two segments yield more, count overruns the array, and if
        // they yield fewer, the remaining slots stay null.
        String[] decoded = new String[40];
        int count = 0;
        // The pending tag starts unset; only the constructor sets it later.
        setPendingTag(null);
        String data = "";
        int dataLength = "".length();
        // Each record is read by length: the first length is given here, and every later record is
        // preceded by one char holding its length. With 12, the record is chars 0 to 11, offset
        // becomes 12, the char at 12 is the next length, and the ++ starts that record at 13.
        char chunkLength = 12;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decodeString(114, toXorChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        // Second segment with the same layout and its own first length and key; its entries go
        // after the first segment's.
        data = "";
        dataLength = "".length();
        chunkLength = 19;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decodeString(85, toXorChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        strings = decoded;
        // Key-to-value pairs taken from the table, several of which map an entry to itself.
        itemBuilderPaths = new HashMap<>();
        itemBuilderPaths.put(strings[31], strings[23]);
        itemBuilderPaths.put(strings[9], strings[15]);
        itemBuilderPaths.put(strings[19], strings[6]);
        itemBuilderPaths.put(strings[20], strings[8]);
        itemBuilderPaths.put(strings[36], strings[4]);
        itemBuilderPaths.put(strings[28], strings[28]);
        itemBuilderPaths.put(strings[34], strings[34]);
        itemBuilderPaths.put(strings[22], strings[22]);
        itemBuilderPaths.put(strings[0], strings[0]);
        itemBuilderPaths.put(strings[38], strings[38]);
        itemBuilderPaths.put(strings[10], strings[37]);
    }


    /**
     * Only one-character records get an extra XOR with a fixed char; longer ones pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            char xorChar = 121;
            chars[0] = (char)(chars[0] ^ xorChar);
        }
        return chars;
    }
    /**
     * XORs each char in place with the key combined with one of seven constants chosen by position
     * modulo 7: position 9 uses case 2 because 9 % 7 = 2, and position 6 takes the default branch.
     * The input array is overwritten, and the result is interned.
     */
    private static String decodeString (int magic, char[] input) {
        char[] obfuscatedChars = input;
        int decoderKey = magic;
        int index = 0;
        for(int i = obfuscatedChars.length; i > index; index++) {
            switch(index % 7) {
                case 0: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 82)); break;
                }
                case 1: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 31)); break;
                }
                case 2: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 53)); break;
                }
                case 3: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 105)); break;
                }
                case 4: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 117)); break;
                }
                case 5: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 126)); break;
                }
                default: {
                    obfuscatedChars[index] = (char) (obfuscatedChars[index] ^ (char) (decoderKey ^ 121));
                }
            }
        }
        return new String(obfuscatedChars).intern();
    }
}
