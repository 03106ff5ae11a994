/*
 * Builds soul gem items from config: the constructor loads the name, material and lore into static
 * fields, so an instance must exist before getGem runs. getGem reads the remaining settings on
 * each call and writes the soul count into the name, the lore and an NBT tag. Keys, defaults and
 * the placeholder come from soulGemStrings, which is filled once at class load.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class SoulGem {
    /**
     * These are static, so each new SoulGem replaces them for every caller.
     */
    private static String itemName;
    private static Material itemType;
    private static List<String> lore;

    public SoulGem() {
        itemName = YamlFile.CONFIG.getString(soulGemStrings[10], soulGemStrings[1]);
        // Only the material of the matched stack is kept.
        itemType = (AManager.matchMaterial(YamlFile.CONFIG.getString(soulGemStrings[6],
                        soulGemStrings[8]), 0, 1))
                .getType();

        lore = YamlFile.CONFIG.getStringList(soulGemStrings[7], Collections.singletonList(
                soulGemStrings[2]));
    }

    private static List<String> replaceLore(Integer souls) {
        // The lore is copied so the shared template keeps its placeholder; with 25 souls, each
        // line holding the placeholder gets 25 instead.
        List<String> replaced = new ArrayList<>(lore);
        String cachedValue = SoulsAPI.getCachedValue();

        for (int j = 0; j < lore.size(); j++) {
            // When SoulsAPI has a cached value, the loop stops at once and the copy is returned
            // with no placeholder replaced.
            if (cachedValue != null) {
                break;
            }
            String line = lore.get(j);

            if (line.contains(soulGemStrings[3])) {
                replaced.set(j, line.replace(soulGemStrings[3], souls.toString()));
            }
        }

        return replaced;
    }

    @NotNull
    private static String replaceName(@NotNull Integer souls) {
        return itemName.replace(soulGemStrings[3], souls.toString());
    }

    @NotNull
    public static ItemStack getGem(Integer souls) {
        // The data value, model data and glow default to 0, 0 and false, and the NBT tag holds the
        // soul count as text.
        return new ItemBuilder(itemType,
                1,
                (byte) YamlFile.CONFIG.getInt(soulGemStrings[0], 0))
                .setName(replaceName(souls))
                .setLore(replaceLore(souls))
                .setCustomModelData(YamlFile.CONFIG.getInt(soulGemStrings[5], 0))
                .addNBTTag(soulGemStrings[4], souls + "")
                .setGlowing(YamlFile.CONFIG.getBoolean(soulGemStrings[9], false))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    private static final String[] soulGemStrings;

    static {
        // Two packed tables of length-prefixed chunks, each decoded with its own key
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0010';
        // Index starts at -1 so the first increment lands on 0; each pass skips the length char,
        // reads chunkLength chars, then stops on the next length char, ending once that passes the
        // end.
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(46, toCharBuffer(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        // The second table's strings follow the first in decoded, since count is not reset.
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0018';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(11, toCharBuffer(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        soulGemStrings = decoded;
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        // Single-character strings get an extra mask on their only char
        if (chars.length < 2) {
            chars[0] ^= 95;
        }

        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles by position with period 7, so
     * applying it twice restores the input; for key 46 at position 0 the XOR value is 38.
     * Interning makes equal results share one instance.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0 -> mask = 8;
                case 1 -> mask = 38;
                case 2 -> mask = 35;
                case 3 -> mask = 118;
                case 4 -> mask = 101;
                case 5 -> mask = 94;
                default -> mask = 95;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
