/*
 * Defines a black scroll item whose builder comes from its config section and carries two NBT
 * tags. buildFor writes lore from a config list, filling one placeholder with a chance value and
 * another with 100 minus that value. A value of 0 is replaced by a random roll when config enables
 * it, and otherwise by a configured default. The value used is then stored on the stack as a
 * string NBT tag. Config keys and tag names come from a nine-entry table that decodeStrings builds
 * once, when the class initializes.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlackScroll extends AEItem {
    private static final String[] decodedStrings = decodeStrings();

    protected ItemBuilder item;

    public BlackScroll(ConfigurationSection section) {
        super(section);

        // Both tags get the same value string from the table.
        item = new ItemBuilder(section)
                .addNBTTag(decodedStrings[8], decodedStrings[4])
                .addNBTTag(decodedStrings[0], decodedStrings[4]);
    }

    @Override
    public ItemStack build() {
        // When item is null, a fresh builder from section is used, and it lacks the two tags added
        // in the constructor.
        return item == null ? new ItemBuilder(section).toItemStack() : item.toItemStack();
    }

    public ItemStack buildFor(int value) {
        ItemStack item = build();
        int[] flags = TransmogScroll.getGuardFlags();
        List<String> lore;

        ItemMeta meta = item.getItemMeta();
        lore = new ArrayList<>();
        // chance holds the last value written into lore. With an empty lore list it stays 0, and
        // the tag stores "0".
        int chance = 0;
        for (String line : YamlFile.CONFIG.getStringList(decodedStrings[1])) {
            boolean random = YamlFile.CONFIG.getBoolean(decodedStrings[7], false);

            if (flags != null)
                return NBTapi.addNBTTag(decodedStrings[6], "" + chance, item);
            randomized:
            {
                // A roll happens only while value is 0, so once the first line sets it, later
                // lines reuse the same number.
                if (random && value == 0) {
                    value = RandomChances.generate()[0];

                    // flags is always null here, because a non-null value already returned above.
                    // The block is therefore left at once and the default below is skipped; if
                    // generate() gave 0, the next line rolls again.
                    if (flags == null)
                        break randomized;
                    AdvancedEffect.setGuardFlags(new int[5]);
                }

                // Reached with value 0 only when no roll ran. A configured 0 makes the lore show 0
                // and 100.
                if (value == 0) {
                    value = YamlFile.CONFIG.getInt(decodedStrings[3]);
                }
            }

            // The two placeholders take value and 100 minus value, so value 35 writes 35 and 65.
            lore.add(ColorUtils.format(line.replace(decodedStrings[2], value + "")
                    .replace(decodedStrings[5], (100 - value) + "")));
            chance = value;
            if (flags == null) {
                continue;
            }
        }
        meta.setLore(lore);
        item.setItemMeta(meta);

        // The chance tag is added after the meta is written back.
        return NBTapi.addNBTTag(decodedStrings[6], "" + chance, item);
    }

    // Decodes the class's packed string table.
    private static String[] decodeStrings() {
        String[] decoded = new String[9];
        int index = 0;
        String packed = "";
        int length = ""
                .length();
        // The layout matches WhiteScroll's table: a first chunk of 9 chars with key 34, then a
        // second packed string with key 122 and a first length of 25.
        char chunkLength = '\t';
        int position = -1;
        outer:
        while (true) {
            int key = 34;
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
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0019';
                        position = -1;
                        break;
                }
                key = 122;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Only arrays shorter than two chars have their first char XORed with 0x7f; longer chunks pass
     * through unchanged.
     */
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    /**
     * Chars are XORed with key ^ salt from a seven-value cycle picked by i % 7, and the result is
     * interned.
     */
    private static String xorChunk(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 46;
                    break;
                case 1:
                    salt = 4;
                    break;
                case 2:
                    salt = 109;
                    break;
                case 3:
                    salt = 50;
                    break;
                case 4:
                    salt = 89;
                    break;
                case 5:
                    salt = 60;
                    break;
                default:
                    salt = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }

}
