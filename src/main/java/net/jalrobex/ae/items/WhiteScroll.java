/*
 * Builds the white scroll item from config: its material and data value, display name, custom
 * model data on newer servers, color-formatted lore and an optional hidden enchant glow. After all
 * item flags are set it adds an NBT tag. Every config key and tag string is read from a
 * seven-entry string table. decodeStrings fills that table once, when the class initializes, by
 * XORing length-prefixed chunks of two packed strings.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhiteScroll {
    /**
     * Built during class initialization, so make() always sees the finished table; it reads every
     * index from 0 to 6.
     */
    private static final String[] decodedStrings = decodeStrings();

    public static ItemStack make() {
        // The configured int is cast to byte, so a configured 300 becomes 44.
        ItemStack item = AManager.matchMaterial(YamlFile.CONFIG.getString(decodedStrings[6]), 1, (byte) YamlFile.CONFIG.getInt(decodedStrings[5]));

        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(Core.getWhiteScrollName());

        AdvancedEffect[] effects = AEItem.getGuardEffects();

        // Model data is set only when MinecraftVersion reports 1140 or higher, and a missing key
        // gives 0.
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(decodedStrings[0], 0));
        }

        List<String> lore = new ArrayList<>();
        for (String line : YamlFile.CONFIG.getStringList(decodedStrings[2])) {
            lore.add(ColorUtils.format(line));

            if (effects == null)
                return item;
            if (effects == null)
                break;
        }

        // The glow adds DAMAGE_ALL level 1, with true allowing any level, and hides it from the
        // tooltip.
        if (YamlFile.CONFIG.getBoolean(decodedStrings[4])) {
            meta.addEnchant(org.bukkit.enchantments.Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.values());
        item.setItemMeta(meta);
        // The tag is added after setItemMeta so the finished meta is already on the stack; callers
        // receive whatever stack NBTapi returns.
        return NBTapi.addNBTTag(decodedStrings[3], decodedStrings[1], item);
    }

    // Decodes the class's packed string table.
    private static String[] decodeStrings() {
        String[] decoded = new String[7];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u001e';
        // A char giving its length comes before each chunk; the first length is supplied above,
        // and starting at -1 makes the increment land on the chunk's first char.
        int position = -1;
        outer:
        while (true) {
            int key = 44;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorChunk(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        return decoded;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        // Once the first packed string runs out, reading moves to a second one
                        // with key 87 and a first length of 20; the end of that one returns the
                        // table.
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\u0014';
                        position = -1;
                        break;
                }
                key = 87;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ salt, and salt cycles by i % 7, so index 8 shares index 1's
     * salt; unmask only changes single-char chunks.
     */
    private static String xorChunk(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 42;
                    break;
                case 1:
                    salt = 81;
                    break;
                case 2:
                    salt = 32;
                    break;
                case 3:
                    salt = 32;
                    break;
                case 4:
                    salt = 84;
                    break;
                case 5:
                    salt = 107;
                    break;
                default:
                    salt = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
