package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;

public class OtherItems {

    private static final String[] strings;

    // Decodes the encoded string table in chunks
    static {
        String[] decoded = new String[20];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        outer: while (true) {
            int key = 6;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < dataLength) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                key = 13;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public static ItemStack BlackScroll(int amount) {
        int cachedAmount = 0;
        AdvancedEffect[] flowState = AEItem.getFlowState();
        ArrayList<String> lore = new ArrayList<>();

        for (String s : YamlFile.CONFIG.getStringList(strings[1])) {
            amountCheck: {
                if (YamlFile.CONFIG.getBoolean(strings[17], false) && amount == 0) {
                    amount = RandomChances.generate()[0];
                    if (flowState != null) {
                        break amountCheck;
                    }
                }
                if(amount == 0) amount = YamlFile.CONFIG.getInt(strings[7]);
            }
            cachedAmount = amount;
            lore.add(ColorUtils.format(s.replace(strings[18], amount+"").replace(strings[10], (100 - amount) +"")));

            if (flowState == null) {
                break;
            }
        }

        ItemStack scroll = new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[6]), 1, (byte)YamlFile.CONFIG.getInt(strings[19])))
                .setName(YamlFile.CONFIG.getString(strings[2]))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(strings[3], 0))
                .addNBTTag(strings[13], strings[16])
                .addNBTTag(strings[0], cachedAmount + "")
                .setGlowing(YamlFile.CONFIG.getBoolean(strings[14], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
        if (AdvancedEffect.getFlowMarker() != null)
            AEItem.setFlowState(new AdvancedEffect[2]);

        return scroll;
    }

    public static ItemStack RandomizationScroll(AdvancedGroup group) {
        List<String> lore = new ArrayList<>();
        AdvancedEffect[] flowState = AEItem.getFlowState();
        for (String s : YamlFile.CONFIG.getStringList(strings[4])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, group)));

            if (flowState == null) {
                break;
            }
        }

        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[9]), 1, (byte) YamlFile.CONFIG.getInt(strings[5])))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(strings[8]), group)))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(strings[15], 0))
                .addNBTTag(strings[13], strings[16])
                .addNBTTag(strings[11], group.getName())
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .setGlowing(YamlFile.CONFIG.getBoolean(strings[12], false))
                .toItemStack();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 69;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
