/*
 * Turns a configured "stat" item into a kill counter for the item it is dropped onto, then counts
 * the holder's player kills on that item. get and getWithPresentAmount build the item, and the
 * second stores a starting count as an int tag. onClick moves that count onto the clicked item as
 * a string tag plus a lore line. onPlayerKill reads that tag, bumps it and rewrites the matching
 * lore line. Every config key and default comes from the strings table filled in by the static
 * block, which must finish before any other member runs.
 */
package net.jalrobex.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrak implements Listener {

    /**
     * Shared by the static builder and the click check, so the name given to new items and the
     * name onClick accepts only match after the same constructor call has set it.
     */
    private static String itemName;
    private static final String[] strings;

    // Decodes the encoded string table in chunks
    static {
        String[] decoded = new String[17];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\b';
        int offset = -1;
        outer: while (true) {
            int key = 61;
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
                        itemName = "";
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
                        chunkLength = '-';
                        offset = -1;
                        break;
                }
                key = 80;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public StatTrak() {
        // Overwrites the static name with the configured one, or the built-in default when the key
        // is absent; constructing the listener is what applies the config.
        itemName = YamlFile.CONFIG.getString(strings[4], strings[13]);
    }

    public static ItemStack get() {
        List<String> lore = new ArrayList<>();
        AdvancedEffect[] flowState = AEItem.getFlowState();
        for (String s : YamlFile.CONFIG.getStringList(strings[6], Arrays.asList(strings[11], strings[16]))) {
            lore.add(ColorUtils.format(s));

            if (flowState == null) {
                break;
            }
        }

        // The HIDE_ENCHANTS flag set here is one of the marks onClick later requires on the cursor
        // item.
        return new ItemBuilder(AManager.matchMaterial(YamlFile.CONFIG.getString(strings[9], strings[10]), 1, (byte) YamlFile.CONFIG.getInt(strings[8], 0)))
                .setName(ColorUtils.format(itemName))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(strings[2], 0))
                .setGlowing(YamlFile.CONFIG.getBoolean(strings[1], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    public static ItemStack getWithPresentAmount(int amt) {
        // Stores the count as an int tag, which onClick reads back with getInt; the tag on the
        // target item is written as a string instead.
        return NBTapi.addNBTTag(strings[5], amt, get());
    }

    @EventHandler
    public static void onClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        if(e.getCursor() == null) return;
        Player p = (Player) e.getWhoClicked();
        ItemStack cursorCl = e.getCursor().clone();
        ItemStack clickedCl = e.getCurrentItem().clone();
        // Clones are edited so the live stacks change only through the setCurrentItem and
        // setCursor calls at the end.
        if(cursorCl.getType() == Material.AIR || clickedCl.getType() == Material.AIR) return;
        if(!cursorCl.hasItemMeta()) return;
        if(!cursorCl.getItemMeta().hasDisplayName()) return;
        if(!cursorCl.getItemMeta().getDisplayName().equals(ColorUtils.format(itemName))) return;
        if(!cursorCl.getItemMeta().hasItemFlag(ItemFlag.HIDE_ENCHANTS)) return;
        // An item that already carries the counter tag is refused, so one item never gets two
        // counter lines.
        if(NBTapi.contains(strings[0], clickedCl)) return;
        if(!Core.canApplyTo(e.getCurrentItem().getType(), e.getCurrentItem())) return;
        e.setCancelled(true);

        // msg
        YamlFile.CONFIG.getStringList(strings[3], Collections.singletonList(strings[15])).forEach(p::sendMessage);

        ItemMeta im = clickedCl.getItemMeta();
        List<String> lore = im.hasLore() ? im.getLore() : new ArrayList<>();
        int amt = NBTapi.getInt(strings[5], cursorCl);
        // Appends the counter line with the stored amount substituted, e.g. amount 0 gives the
        // starting line that onPlayerKill later looks for.
        lore.add(YamlFile.CONFIG.getString(strings[14], strings[7]).replace(strings[12], String.valueOf(amt)));
        im.setLore(lore);
        clickedCl.setItemMeta(im);
        // The count is kept as a string tag because onPlayerKill parses it with Integer.parseInt.
        e.setCurrentItem(NBTapi.addNBTTag(strings[0], String.valueOf(amt), clickedCl));

        // Only one stat item is used; with a cursor stack of 3 the player gets back 2 and the
        // cursor is cleared.
        if(cursorCl.getAmount() > 1) {
            cursorCl.setAmount(cursorCl.getAmount() - 1);
            AManager.giveItem(p, cursorCl);
        }
        e.setCursor(null);
    }

    // On player kill, give stat
    @EventHandler
    public void onPlayerKill(PlayerDeathEvent e) {
        if(e.getEntity().getKiller() == null) return;
        Player p = e.getEntity().getKiller();
        // Kills of oneself never count.
        if(p.getUniqueId().equals(e.getEntity().getUniqueId())) return;
        ItemStack item = new ItemInHand(p).get();
        if(!AManager.isValid(item)) return;
        if(!item.hasItemMeta()) return;
        if(!item.getItemMeta().hasLore()) return;

        if(!NBTapi.contains(strings[0], item)) return;

        // Throws NumberFormatException if the tag holds anything that is not a whole number.
        int kills = Integer.parseInt(NBTapi.get(strings[0], item));
        String loreFormat = YamlFile.CONFIG.getString(strings[14], strings[7]);
        ItemMeta meta = item.getItemMeta();
        List<String> lore = new ArrayList<>();
        meta.getLore().forEach(line -> {
            AdvancedEffect[] flowState = AEItem.getFlowState();
            // Finds the lore line for the current count by comparing both sides with colours
            // stripped and case ignored. For a tag of 4, the line showing 4 is matched and the
            // line showing 5 is added.
            if(ColorUtils.stripColor(loreFormat.replace(strings[12], kills+""))
                    .equalsIgnoreCase(ColorUtils.stripColor(line))) {
                lore.add(loreFormat.replace(strings[12], (kills+1) +""));
                if (flowState != null) {
                    return;
                }
            }
            lore.add(line);

        });
        meta.setLore(lore);
        item.setItemMeta(meta);
        // The edited meta is only a copy until it is set back, and the held item is replaced so
        // both the lore and the tag move to kills+1.
        p.setItemInHand(NBTapi.addNBTTag(strings[0], (kills+1)+"", item));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-character entry gets an extra XOR on its only character before the positional
            // XOR in decode.
            chars[0] ^= 0x6e;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask cycles through seven values by position,
     * and interns the result. Because XOR undoes itself, running it again with the same key gives
     * back the input.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 32;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
