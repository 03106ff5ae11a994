package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.SlotIncreaseEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SlotIncreaser extends AEItem {

    public SlotIncreaser(ConfigurationSection section) {
        super(section);
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack target = event.getCurrentItem(), scroll = event.getCursor();
        Player player = (Player) event.getWhoClicked();
        if (!NBTapi.contains(encodedStrings[5], scroll)) return;

        int amount = Integer.parseInt(NBTapi.get(encodedStrings[5], scroll));

        assert target != null;
        if (!Core.canApplyTo(target.getType(), target)) {
            return;
        }
        if (!NBTapi.canSlotsBeChanged(target, amount)) {
            event.setCancelled(true);
            Lang.sendMessage(player, encodedStrings[4]);
            return;
        }
        SlotIncreaseEvent increase = new SlotIncreaseEvent(target, player, NBTapi.getFreeSlots(target) + amount);
        Bukkit.getPluginManager().callEvent(increase);
        if (increase.isCancelled()) {
            event.setCancelled(true);
            return;
        }
        ItemStack newItem = NBTapi.freeUpSlots(target, amount);
        if (newItem == null) {
            event.setCancelled(true);
            Lang.sendMessage(player, encodedStrings[4]);
            return;
        }

        player.setItemOnCursor(null);

        event.setCurrentItem(newItem);
        event.setCancelled(true);

        assert scroll != null;
        if (scroll.getAmount() > 1) {
            scroll.setAmount(scroll.getAmount() - 1);
            AManager.giveItem(player, scroll);
        }
        getSuccessMessages(amount).forEach(player::sendMessage);
    }

    protected ItemStack item;

    @Override
    public ItemStack build() {
        if (item != null) return item;

        item = new ItemBuilder(this.section).addItemFlag(ItemFlag.values()).toItemStack();
        return item;
    }

    @Nullable
    public ItemStack buildFor(@NotNull AdvancedGroup advancedGroup) {
        GroupsFile file = GroupsFile.getInstance();
        int amount = file.getInt(encodedStrings[9] + advancedGroup.getName() + encodedStrings[8]);
        List<String> lore = new ArrayList<>();
        ItemMeta meta = build().getItemMeta();
        if (meta == null) {
            return null;
        }
        if (meta.getLore() != null) {
            for (String s : meta.getLore()) {
                lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s.replace(encodedStrings[2], Integer.toString(amount)), advancedGroup)));
            }
        }
        ItemBuilder item = new ItemBuilder(build().clone()).setName(GroupsFile.getInstance().replace(meta.getDisplayName(), advancedGroup).replace(encodedStrings[2], Integer.toString(amount))).setLore(lore).setCustomModelData(YamlFile.CONFIG.getInt(encodedStrings[0]) != 0 ? YamlFile.CONFIG.getInt(encodedStrings[0]) : GroupsFile.getInstance().getInt(encodedStrings[9] + advancedGroup.getName() + encodedStrings[7]));
        return item.addNBTTag(encodedStrings[1], advancedGroup.getName()).addNBTTag(encodedStrings[5], Integer.toString(amount)).setGlowing(GroupsFile.getInstance().getBoolean(encodedStrings[9] + advancedGroup.getName() + encodedStrings[3])).addItemFlag(ItemFlag.HIDE_ENCHANTS).toItemStack();
    }

    protected List<String> getSuccessMessages(int amount) {
        return AManager.replace(YamlFile.CONFIG.getStringList(encodedStrings[10], Collections.singletonList(encodedStrings[6])), encodedStrings[2], amount+"");
    }

    private static final String[] encodedStrings;
    static {
        String[] strings = new String[11];
        int stringsIndex = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '&';
        int pos = -1;
        outer:
        while (true) {
            int key = 33;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int state = -1;
            while (true) {
                String decoded = decodeString(key, decodeChars(chunk));
                switch (state) {
                    case 0:
                        strings[stringsIndex++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        strings[stringsIndex++] = decoded;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        // switch to the second data block
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 86;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                state = 0;
            }
        }
        encodedStrings = strings;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int pos = 0, part;
        char[] cs = chars;
        int k = key;
        for (int i = cs.length; i > pos; k = part, cs = chars) {
            chars = cs;
            key = k;
            i = cs.length;
            cs = chars;
            k = key;
            part = chars[pos];
            switch(pos % 7) {
                case 0:
                    part ^= k ^ 0x4B;
                    break;
                case 1:
                    part ^= k ^ 0x16;
                    break;
                case 2:
                    part ^= k ^ 0x52;
                    break;
                case 3:
                    part ^= k ^ 0x9;
                    break;
                case 4:
                    part ^= k ^ 0x46;
                    break;
                case 5:
                    part ^= k ^ 0x69;
                    break;
                default:
                    part ^= k ^ 0x65;
            }
            cs[pos] = (char)part;
            ++pos;
            part = k;
        }
        return (new String(cs)).intern();
    }
}
