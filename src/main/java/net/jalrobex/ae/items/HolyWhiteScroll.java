package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.internal.KeepOnDeathEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class HolyWhiteScroll implements Listener {

    private static ItemStack itemStack;

    public static String displayLore;

    public HolyWhiteScroll() {
        AdvancedEffect[] effects = AEItem.getEffectFlags();
        displayLore = YamlFile.CONFIG
                .getString(decodedStrings[1], decodedStrings[6]);
        KeepOnDeathEffect.holyWhiteScrollDisplayLore = displayLore;

        List<String> lore = YamlFile.CONFIG
                .getStringList(
                        decodedStrings[14],
                        Arrays.asList(decodedStrings[9], decodedStrings[5], decodedStrings[13],
                                decodedStrings[20]));
        itemStack = new ItemBuilder(
                AManager.matchMaterial(
                        YamlFile.CONFIG.getString(decodedStrings[16],
                                decodedStrings[0]), 1,
                        YamlFile.CONFIG
                                .getInt(decodedStrings[11], 0))
        )
                .setName(
                        YamlFile.CONFIG
                                .getString(decodedStrings[21], decodedStrings[4]))
                .setLore(lore)
                .setCustomModelData(
                        YamlFile.CONFIG.getInt(decodedStrings[18], 0)
                )
                .addNBTTag(decodedStrings[8], decodedStrings[3])
                .addNBTTag(decodedStrings[17],decodedStrings[3])
                .setGlowing(
                        YamlFile.CONFIG.getBoolean(decodedStrings[2], false))

                .setItemFlags(
                        ItemFlag.HIDE_ATTRIBUTES,
                        ItemFlag.HIDE_POTION_EFFECTS,
                        ItemFlag.HIDE_ENCHANTS
                ).toItemStack();
        if (effects == null) {
            AdvancedEffect.setFlags(new int[3]);
        }
    }

    @NotNull
    public static ItemStack get(int amount) {
        ItemStack scroll = itemStack.clone();
        scroll.setAmount(amount);
        return scroll;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        AdvancedEffect[] effects = AEItem.getEffectFlags();
        if (e.getCurrentItem() != null && e.getCursor() != null) {

            Player p = (Player) e.getWhoClicked();
            ItemStack cursor = e.getCursor().clone();
            ItemStack item = e.getCurrentItem().clone();

            if (!NBTapi.contains(decodedStrings[17],
                    cursor)) {
                return;
            }
            if (NBTapi.contains(
                    decodedStrings[7], item)) {
                return;
            }

            if (cursor.getType() != Material.AIR
                    && item.getType() != Material.AIR
                    && !e.getClickedInventory()
                    .equals(e.getWhoClicked()
                            .getOpenInventory()
                            .getTopInventory())) {

                if (!Core.canApplyTo(item.getType(), item)) {
                    return;
                }
                if (RightClickBook.isRightClickBook(item)) {
                    return;
                }
                if (AEAPI.isCustomEnchantBook(item)) {
                    return;
                }
                if (NBTapi.contains(
                        decodedStrings[10],
                        item)) {
                    return;
                }
                if (!ClickListener.canTake(p)) {
                    for (String msg : YamlFile.ENCHANTER.getStringList(
                            decodedStrings[15],
                            Collections.singletonList(decodedStrings[19]))) {
                        p.sendMessage(msg);
                        if (effects == null) {
                            break;
                        }
                    }
                    return;
                }

                List<String> itemLore = new ArrayList<>();
                if (item.hasItemMeta()) {
                    if (item.getItemMeta().hasLore()) {
                        itemLore = item.getItemMeta().getLore();
                    }
                }

                String enchantmentName = ColorUtils.format(displayLore);
                if (itemLore.contains(enchantmentName)) {
                    return;
                }

                item = NBTapi.addNBTTag(
                        decodedStrings[7], decodedStrings[3],
                        item);
                itemLore.add(enchantmentName);

                ItemMeta meta = item.getItemMeta();
                meta.setLore(itemLore);
                item.setItemMeta(meta);
                e.setCurrentItem(item);
                e.setCancelled(true);
                p.setItemOnCursor(null);

                if (cursor.getAmount() > 1) {
                    cursor.setAmount(cursor.getAmount() - 1);
                    e.setCursor(cursor);
                }

                for (String msg : YamlFile.CONFIG
                        .getStringList(
                                decodedStrings[12])) {
                    p.sendMessage(ColorUtils.format(msg));
                    if (effects == null) {
                        break;
                    }
                }
            }
        }
    }

    private static final String[] decodedStrings = new String[22];

    private static char[] toKeyChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decodeKey(int key1, char[] key2) {
        char[] key3 = key2;
        int o = key3.length;
        for (int i = 0; o > i; i++) {
            char key = key3[i];
            int key4;
            switch (i % 7) {
                case 0:
                    key4 = 104;
                    break;
                case 1:
                    key4 = 11;
                    break;
                case 2:
                    key4 = 126;
                    break;
                case 3:
                    key4 = 44;
                    break;
                case 4:
                    key4 = 84;
                    break;
                case 5:
                    key4 = 26;
                    break;
                default:
                    key4 = 2;
                    break;
            }
            key3[i] = (char) (key ^ (key1 ^ key4));
        }
        return new String(key2).intern();
    }


    // Fills the string table from two length-prefixed encoded blocks, each with its own key
    static {
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;
        int count = 0;
        int key = 98;
        boolean secondBlock = false;
        while (true) {
            int start = index += 1;
            decodedStrings[count++] = decodeKey(
                    key,
                    toKeyChars(encoded.substring(start, index += chunkLength)));
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u001c';
            index = -1;
            key = 24;
        }
    }
}
