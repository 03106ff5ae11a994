package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ConfigItemCreator;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class Enchanter {
    public static void openForPlayer(Player p) {
        if(!Core.getInstance().isEnabled()) {
            return;
        }
        if(YamlFile.ENCHANTER.getStringList(decodedStrings[6],
                Collections.singletonList(decodedStrings[33]))
                .contains(p.getWorld().getName())) {
            Lang.sendMessage(p, decodedStrings[8]);
            return;
        }
        p.openInventory(updateInventory(p));
    }

    public static class Holder implements InventoryHolder {

        @Override
        public @NotNull Inventory getInventory() {
            return null;
        }
    }

    private static final HashMap<String, String> itemBuilderPaths;
    private static final String[] decodedStrings;

    static {
        // the string table is stored as length-prefixed encoded parts in two blocks with different keys
        String[] strings = new String[37];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000f';
        int index = -1;
        while (true) {
            index++;
            strings[count++] = decode(95, toChars(data.substring(index, index + partLength)));
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            break;
        }
        data = "";
        dataLength = "".length();
        partLength = '\u0007';
        index = -1;
        while (true) {
            index++;
            strings[count++] = decode(56, toChars(data.substring(index, index + partLength)));
            if ((index += partLength) < dataLength) {
                partLength = data.charAt(index);
                continue;
            }
            break;
        }
        decodedStrings = strings;
        // itemBuilderPaths
        itemBuilderPaths = new HashMap<>();
        itemBuilderPaths.put( decodedStrings[5], decodedStrings[15] );
        itemBuilderPaths.put( decodedStrings[31], decodedStrings[11] );
        itemBuilderPaths.put( decodedStrings[26], decodedStrings[4] );
        itemBuilderPaths.put( decodedStrings[29], decodedStrings[29] );
        itemBuilderPaths.put( decodedStrings[27], decodedStrings[27] );
        itemBuilderPaths.put( decodedStrings[30], decodedStrings[2] );
        itemBuilderPaths.put( decodedStrings[36], decodedStrings[18] );
        itemBuilderPaths.put( decodedStrings[16], decodedStrings[0] );
        itemBuilderPaths.put( decodedStrings[17], decodedStrings[17] );
        itemBuilderPaths.put( decodedStrings[25], decodedStrings[25] );
        itemBuilderPaths.put( decodedStrings[20], decodedStrings[24] );
    }

    private static Inventory updateInventory(Player p) {
        boolean mustBeFinishedToLoad = RightClickBook.isActive();
        ArrayList<Integer> viableSizes = new ArrayList<>(Arrays.asList(9, 27, 36, 45, 54));
        int size = MathUtils.clamp(YamlFile.ENCHANTER.getInt(decodedStrings[7], 27), 9, 54);
        int finalSize = size % 9 == 0 ? size : MathUtils.getClosestInt(size, viableSizes);
        Inventory inv = Bukkit.createInventory(new Holder(), finalSize, ColorUtils.format(YamlFile.ENCHANTER.getString(decodedStrings[1]) == null ? decodedStrings[10] : YamlFile.ENCHANTER.getString(decodedStrings[1])));
        for(String slotStr : YamlFile.ENCHANTER.getKeys(decodedStrings[32])) {
            if (MathUtils.isInteger(slotStr) && (inv.getSize() <= Integer.parseInt(slotStr) || Integer.parseInt(slotStr) < 0)) {
                Core.getInstance().getLogger().warning(decodedStrings[13] + Integer.parseInt(slotStr) + decodedStrings[28] + inv.getSize() + decodedStrings[9]);
                if(mustBeFinishedToLoad) continue;
            }

            int enchantXpCost = 0;

            try {
                enchantXpCost = Integer.parseInt(YamlFile.ENCHANTER.getString(decodedStrings[23] + slotStr + decodedStrings[12]).split("")[1]);
            } catch(Exception ex) {
            }

            int playerExp = new ExperienceManager(p).getTotalExperience();

            int neededExp = enchantXpCost - playerExp;

            HashMap<String, String> placeholders = new HashMap();
            placeholders.put(decodedStrings[22], neededExp <= 0 ? "" : AManager.formatNumber(neededExp));
            placeholders.put(decodedStrings[35], AManager.formatNumber(enchantXpCost) + "");
            placeholders.put(decodedStrings[21], p.getName());
            placeholders.put(decodedStrings[19], AManager.formatNumber(new ExperienceManager(p).getTotalExperience()));
            placeholders.put(
                decodedStrings[34], AEnchants.getGroupList(
                    AdvancedGroup.matchGroup(YamlFile.ENCHANTER.getString(decodedStrings[23] + slotStr + decodedStrings[3]))).size()
                 + "");
            ItemStack itemStack = ConfigItemCreator.fromConfigSection(YamlFile.ENCHANTER.getConfig(), decodedStrings[23] + slotStr, placeholders, itemBuilderPaths);

            if(itemStack == null && mustBeFinishedToLoad) continue;

            String[] slots = slotStr.split("");

            if (slots.length == 1) {
                inv.setItem(Integer.parseInt(slotStr), itemStack);
                if (mustBeFinishedToLoad) continue;
            }

            for(int i = Integer.parseInt(slots[0]); i < Integer.parseInt(slots[1]); i++) {
                if((i >= inv.getSize())) {
                    Core.getInstance().getLogger().warning(decodedStrings[13] + i + decodedStrings[28] + inv.getSize() + decodedStrings[14]);
                    if(mustBeFinishedToLoad) continue;
                    break;
                }
                if((inv.getItem(i) != null) && mustBeFinishedToLoad) continue;

                inv.setItem(i, itemStack.clone());
            }
            if (!mustBeFinishedToLoad) {
                return inv;
            }
        }
        return inv;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
