package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrack extends AEItem {
    protected ItemStack item;

    public StatTrack(ConfigurationSection section) {
        super(section);
    }

    @Override
    public ItemStack build() {
        if (item != null) return item;
        item = new ItemBuilder(this.section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        ItemStack target = event.getCurrentItem().clone(), cursor = event.getCursor().clone();
        ItemMeta meta = target.getItemMeta();


        if (NBTapi.contains(encodedStrings[3], target)) return;
        if (!Core.canApplyTo(target.getType(), target)) {
            return;
        }

        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();

        String loreLine = getNewAppliedLoreString();
        loreLine = loreLine.replace(encodedStrings[4], "");
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(loreLine);
        meta.setLore(lore);

        target.setItemMeta(meta);

        event.setCurrentItem(NBTapi.addNBTTag(encodedStrings[3], "", target));

        // Consume one item from the cursor stack.
        if (cursor.getAmount() > 1) {
            cursor.setAmount(cursor.getAmount()-1);
            AManager.giveItem(player, cursor);
        }
        event.setCursor(null);

        getNewSuccessMessages().forEach(player::sendMessage);
    }

    protected List<String> getNewSuccessMessages() {
        return YamlFile.CONFIG.getStringList(encodedStrings[2], Collections.singletonList(encodedStrings[1]));
    }

    protected String getNewAppliedLoreString() {
        return YamlFile.CONFIG.getString(encodedStrings[0], encodedStrings[5]);
    }

    private static final String[] encodedStrings;
    static {
        String[] strings = new String[6];
        int stringsIndex = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '$';
        int pos = -1;
        outer:
        while (true) {
            int key = 68;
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
                key = 111;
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
            chars[0] ^= 0x48;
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
                    part ^= k ^ 0x3F;
                    break;
                case 1:
                    part ^= k ^ 0x1;
                    break;
                case 2:
                    part ^= k ^ 0x16;
                    break;
                case 3:
                    part ^= k ^ 0x1D;
                    break;
                case 4:
                    part ^= k ^ 0x7;
                    break;
                case 5:
                    part ^= k ^ 0x61;
                    break;
                default:
                    part ^= k ^ 0x48;
            }
            cs[pos] = (char)part;
            ++pos;
            part = k;
        }
        return (new String(cs)).intern();
    }
}
