/*
 * Keeps a per-item soul count in an NBT tag and a matching lore line that shows it, plus a flag
 * tag that marks the item as soul-enabled. The add, use and set methods each follow the same
 * steps: write the new count to the tag, rebuild the old lore text from the config format, and
 * swap it for the new text. The format key, its default, the placeholder and the tag keys all come
 * from the decoded `strings` table. The static `cachedValue` is shared state that other classes
 * read through `getCachedValue`.
 */
package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;
import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class SoulsAPI {

    /**
     * Set to null by the static block and to `strings[6]` by `useSouls` once `AdvancedEffect` has
     * a cached value; `SoulsEvents` reads it to choose whether to update more than one equipment
     * slot.
     */
    private static String cachedValue;
    /**
     * Index roles as used below: 0 is the lore format config key, 3 is its default, 1 is the count
     * placeholder, 2 is the enabled tag, 4 is the count tag, and 5 is the toggle key.
     */
    private static final String[] strings;

    // Decodes the class's string constants.
    static {
        String[] decoded = new String[7];
        int index = 0;
        String encoded = "";
        int length = "".length();
        setCachedValue(null);
        // The first chunk takes this initial length; after that, the character just before each
        // chunk gives that chunk's length, which is why `pos` is incremented past it.
        char chunkLength = '\n';
        int pos = -1;
        outer:
        while (true) {
            int key = 88;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decryptString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // After the first source is used up, the loop switches to a second source,
                        // and the chunks from it are decoded with key 55 instead of 88.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 55;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public static boolean isSoulsEnabled() {
        // Souls count as on when the config key is missing.
        return YamlFile.CONFIG.getBoolean(strings[5], true);
    }

    @NotNull
    public static ItemStack enableSouls(ItemStack item) {
        // Both tags start at 0, so `isEnabled` becomes true and `getSoulsOnItem` returns 0.
        item = NBTapi.addNBTTag(strings[2], 0, item);
        item = NBTapi.addNBTTag(strings[4], 0, item);
        List<String> lore = null;
        if (item.hasItemMeta()) {
            lore = item.getItemMeta().hasLore() ?
                    item.getItemMeta().getLore() : new ArrayList<>();
        }
        // Appends the format line with the placeholder replaced by an empty string, so the first
        // add or set has this text to match.
        lore.add(YamlFile.CONFIG.getString(strings[0], strings[3]).replace(strings[1], ""));
        ItemMeta meta = item.getItemMeta();
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    public static int getSoulsOnItem(ItemStack item) {
        int souls = 0;
        try {
            // Any failure reading the tag, such as a missing tag, yields 0.
            souls = NBTapi.getInt(strings[4], item);
        } catch (Exception ignored) {
        }
        return souls;
    }

    public static boolean isEnabled(ItemStack item) {
        return NBTapi.contains(strings[2], item);
    }

    @NotNull
    public static ItemStack useSouls(ItemStack item, int amount) {
        // The count is not bounded here; `SoulsEvents` checks the balance before calling this.
        item = NBTapi.addNBTTag(strings[4], getSoulsOnItem(item) - amount, item);
        ItemMeta meta = item.getItemMeta();
        List<String> oldLore = meta.getLore();
        // The text to find is rebuilt from the new count plus `amount`. For example, with 10 souls
        // and `amount` 3, the tag becomes 7, the color-stripped "…10" text is searched for, and it
        // is replaced with the colored "…7".
        List<String> lore = AManager.replaceInList(
                oldLore,
                ChatColor.stripColor(
                        YamlFile.CONFIG.getString(strings[0],
                                strings[3]).replace(strings[1], SoulsAPI.getSoulsOnItem(item) + amount + "")),
                YamlFile.CONFIG.getString(strings[0],
                        strings[3]).replace(strings[1], SoulsAPI.getSoulsOnItem(item) + ""));
        String oldValue = getCachedValue();
        meta.setLore(lore);
        item.setItemMeta(meta);
        if (AdvancedEffect.getCachedValue() != null) {
            setCachedValue(strings[6]);
        }
        return item;
    }

    public static ItemStack addSouls(ItemStack item, int amount) {
        ItemStack result = NBTapi.addNBTTag(strings[4], getSoulsOnItem(item) + amount, item);
        ItemMeta meta = result.getItemMeta();
        // Without lore there is nothing to rewrite, and the argument `item` is returned instead of
        // `result`.
        if (meta == null || !meta.hasLore())
            return item;
        List<String> oldLore = meta.getLore();
        // For example, with 5 souls and `amount` 2, the tag becomes 7, the old text is rebuilt as
        // 7 − 2 = 5, and it is replaced with 7.
        List<String> lore = AManager.replaceInList(
                oldLore,
                ChatColor.stripColor(
                        YamlFile.CONFIG.getString(strings[0],
                                strings[3]).replace(strings[1], SoulsAPI.getSoulsOnItem(result) - amount + "")),
                YamlFile.CONFIG.getString(strings[0],
                        strings[3]).replace(strings[1], SoulsAPI.getSoulsOnItem(result) + ""));
        meta.setLore(lore);
        result.setItemMeta(meta);
        return result;
    }
    public static ItemStack setSouls(ItemStack item, int amount) {
        // Read before the tag is overwritten, because the old lore text can only be rebuilt from
        // the previous count.
        int oldSouls = getSoulsOnItem(item);
        ItemStack result = NBTapi.addNBTTag(strings[4], amount, item);
        ItemMeta meta = result.getItemMeta();
        if (meta == null || !meta.hasLore())
            return item;
        List<String> oldLore = meta.getLore();
        List<String> lore = AManager.replaceInList(
                oldLore,
                ChatColor.stripColor(
                        YamlFile.CONFIG.getString(strings[0],
                                strings[3]).replace(strings[1], oldSouls + "")),
                YamlFile.CONFIG.getString(strings[0],
                        strings[3]).replace(strings[1], SoulsAPI.getSoulsOnItem(result) + ""));
        meta.setLore(lore);
        result.setItemMeta(meta);
        return result;
    }

    public static void setCachedValue(String cachedValue) {
        SoulsAPI.cachedValue = cachedValue;
    }

    public static String getCachedValue() {
        return cachedValue;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            // Only single-character chunks get this extra XOR.
            chars[0] ^= 51;
        }
        return chars;
    }

    /**
     * XORs each character with `key`, further XORed with one of seven constants chosen by `i % 7`,
     * and then interns the result.
     */
    private static String decryptString(int key, char[] s) {
        int len = s.length;

        for (int i = 0;  len > i;  i++) {
            int k = key;

            switch (i % 7) {
                case 0:
                    k ^= 120;
                    break;
                case 1:
                    k ^= 81;
                    break;
                case 2:
                    k ^= 45;
                    break;
                case 3:
                    k ^= 39;
                    break;
                case 4:
                    k ^= 32;
                    break;
                case 5:
                    k ^= 114;
                    break;
                default:
                    k ^= 51;
            }
            s[i] ^= k;
        }

        return new String(s).intern();
    }

}
