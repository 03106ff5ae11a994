package net.jalrobex.ae.globallisteners.items;

import java.util.Iterator;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class WhiteScrollListener extends AEListener {
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '!';
        int pos = -1;
        outer:
        while (true) {
            int key = 18;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000b';
                        pos = -1;
                        break;
                }
                key = 37;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    protected void process(InventoryClickEvent e, ItemStack scroll, ItemStack item, Player p) {
        int mode = getMode();
        if(NBTapi.contains(STRINGS[3],scroll)) {
            if (!Core.canApplyTo(item.getType(), item)) {
                return;
            }

            boolean b;
            Iterator<String> iterator = Values.whitescrollBlacklist.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    b = iterator.next().equalsIgnoreCase(item.getType().name());
                    if (mode == 0) break;
                    if (b) return;
                    continue;
                }
                b = this.canTake(p);
                break;
            }


            if (!b) {
                Lang.sendMessage(p, STRINGS[0]);
            } else if(!RightClickBook.isRightClickBook(item) &&
                            !AEAPI.isCustomEnchantBook(item) &&
                            !NBTapi.contains(STRINGS[4], item)) {
                //  if whitescroll
                if(item.hasItemMeta() && item.getItemMeta().hasDisplayName() && item.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) return;
                if(NBTapi.contains(STRINGS[2], item)) return;

                ItemBuilder ib= new ItemBuilder(AEAPI.applyWhiteScroll(item));
                if(item.getItemMeta().hasLore()) {
                }

                e.setCurrentItem(ib.toItemStack());
                e.setCancelled(true);
                p.setItemOnCursor(null);
                if(scroll.getAmount() > 1) {
                    scroll.setAmount(scroll.getAmount() - 1);
                    e.setCursor(scroll);
                }

                Lang.sendMessage(p, STRINGS[1]);
                if(p.getGameMode() == GameMode.CREATIVE)
                    creativeWarn(p);
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
