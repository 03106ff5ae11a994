package net.jalrobex.ae.features.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SoulTracker {
    public static ItemStack make() {
        ItemStack item = AManager.matchMaterial(YamlFile.CONFIG.getString(soulTrackerStrings[9],
                        soulTrackerStrings[0]), 1,
                (byte) YamlFile.CONFIG.getInt(soulTrackerStrings[6], 0));
        String value = SoulsAPI.getCachedValue();
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(YamlFile.CONFIG.getString(soulTrackerStrings[10], soulTrackerStrings[11]));

        if (MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(YamlFile.CONFIG.getInt(soulTrackerStrings[2], 0));
        }

        List<String> lore = new ArrayList<>();
        for (String lineConfig : YamlFile.CONFIG
                .getStringList(soulTrackerStrings[4], Arrays.asList(soulTrackerStrings[1],
                        soulTrackerStrings[7]))) {
            lore.add(ColorUtils.format(lineConfig));
            if (value != null) {
                return item;
            }
        }

        if (YamlFile.CONFIG.getBoolean(soulTrackerStrings[8], false)) {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        meta.setLore(lore);

        item.setItemMeta(meta);

        return NBTapi.addNBTTag(soulTrackerStrings[5], soulTrackerStrings[3], item);
    }

    private static final String[] soulTrackerStrings;

    static {
        // Two packed tables of length-prefixed chunks, each decoded with its own key
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(74, toCharBuffer(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        packed = "";
        packedLength = packed.length();
        chunkLength = '\u000f';
        index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(10, toCharBuffer(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(index);
        }
        soulTrackerStrings = decoded;
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        // Single-character strings get an extra mask on their only char
        if (chars.length < 2) {
            chars[0] ^= 56;
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0 -> mask = 3;
                case 1 -> mask = 93;
                case 2 -> mask = 79;
                case 3 -> mask = 12;
                case 4 -> mask = 72;
                case 5 -> mask = 101;
                default -> mask = 56;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
