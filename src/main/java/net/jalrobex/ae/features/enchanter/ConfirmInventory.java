/*
 * Shows a nine-slot confirmation screen before an enchanter purchase and acts on the player's
 * choice. openConfirmation records a pending ConfirmationInfo and the created Inventory, both
 * keyed by the player's UUID, and opens the screen. onClick acts only when the clicked view's top
 * inventory is that stored one and its title matches the configured one. A left-side click
 * consumes the pending info and calls PaymentHandler.buyForEnchanter with its slot, while a
 * right-side click reopens the Enchanter. onClose drops the stored inventory, and every
 * configuration key and default comes from the strings table built when the class loads.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ConfirmInventory implements Listener {
    /**
     * A later call for the same player replaces the earlier entry, and an entry is only removed by
     * a confirming click.
     */
    private static final Map<UUID, ConfirmationInfo> confirmationInfoMap = new HashMap<>();
    private static final Map<UUID, Inventory> inventoryMap = new HashMap<>();

    public static void openConfirmation(Player p, ItemStack itemFound, int enchanterSlot, int price, String method) {

        // Store the pending confirmation for this player
        confirmationInfoMap.put(p.getUniqueId(), new ConfirmationInfo(
                p.getUniqueId(),
                itemFound,
                enchanterSlot,
                price,
                method
        ));

        boolean isEnabled = RightClickBook.isActive();
        // Open the confirmation
        Inventory inventory = Bukkit.createInventory(null, 9,
                YamlFile.ENCHANTER.getString(strings[13], strings[6]));
        // Lore placeholders get the formatted price and the method name in lower case with its
        // first letter capitalised, so a method of "XP" shows as "Xp". The colour data byte
        // defaults to 5 when the key is absent.
        ItemStack left = new ItemBuilder(AManager.matchMaterial(YamlFile.ENCHANTER.getString(strings[15], strings[9]), 1,
                (byte) YamlFile.ENCHANTER.getInt(strings[16], 5)))
                .setName(YamlFile.ENCHANTER.getString(strings[0], strings[17]))
                .setCustomModelData(YamlFile.ENCHANTER.getInt(strings[11]))
                .setLore(AManager.replaceInList(
                        YamlFile.ENCHANTER.getStringList(strings[18],
                                Collections.singletonList(strings[3])),
                        strings[7] + AManager.formatNumber(price),
                        strings[19] + StringUtils.capitalize(method.toLowerCase(Locale.ROOT)),
                        strings[8]))
                .toItemStack();

        // The same configuration lookups as the left item, but with its own keys and a data byte
        // default of 14.
        ItemStack right = new ItemBuilder(AManager.matchMaterial(YamlFile.ENCHANTER.getString(strings[4], strings[9]),1,
                (byte) YamlFile.ENCHANTER.getInt(strings[14],14)))
                .setCustomModelData(YamlFile.ENCHANTER.getInt(strings[1]))
                .setName(YamlFile.ENCHANTER.getString(strings[5], strings[12]))
                .setLore(YamlFile.ENCHANTER.getStringList(strings[2], new ArrayList<>()))
                .toItemStack();
        // When RightClickBook.isActive() is true, slots 0 to 3 get the left item, slot 4 is
        // skipped and the next loop fills slots 5 to 8.
        int slot = 0;
        while (true) {
            if (slot < 4) {
                inventory.setItem(slot, left);
                slot++;
                if (!isEnabled) {
                    break;
                }
                if (isEnabled) {
                    continue;
                }
                AdvancedEffect.setState(new int[4]);
            }
            slot = 5;
            break;
        }
        while (slot < 9) {
            inventory.setItem(slot, right);
            slot++;
            if (!isEnabled) {
                return;
            }
            if (!isEnabled) {
                break;
            }
        }

        // Display item
        inventory.setItem(4, itemFound);


        // Kept so onClick can tell this screen apart from any other inventory the player has open.
        inventoryMap.put(p.getUniqueId(), inventory);
        p.openInventory(inventory);
    }


    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null)
            return;
        if (e.getClickedInventory() == null)
            return;

        // The cast assumes that only a Player can click in an inventory view.
        Player p = (Player) e.getWhoClicked();
        if (!inventoryMap.containsKey(p.getUniqueId()))
            return;
        if (!inventoryMap.get(p.getUniqueId()).equals(e.getView().getTopInventory()))
            return;

        // Compared against the same key and default that set the title in openConfirmation,
        // ignoring case.
        if (!e.getView().getTitle()
                .equalsIgnoreCase(
                        YamlFile.ENCHANTER.getString(strings[13], strings[6])))
            return;
        e.setCancelled(true);
        // the player's own inventory and the shown item answer nothing
        if (e.getClickedInventory() != e.getView().getTopInventory() || e.getSlot() == 4)
            return;
        // Slots 5 to 8 hold the right item, so they return the player to the enchanter without
        // buying.
        if (e.getSlot() > 4) {
            Enchanter.openForPlayer(p);
            return;
        }


        // Get the confirmationinfo
        if (!confirmationInfoMap.containsKey(p.getUniqueId())) {
            Lang.sendMessage(p, strings[10]);
            p.closeInventory();
            return;
        }

        // remove rather than get, so a second click finds no entry and takes the message branch
        // instead of paying twice.
        ConfirmationInfo confirmationInfo = confirmationInfoMap.remove(p.getUniqueId());
        PaymentHandler.buyForEnchanter(p, confirmationInfo.getSlot());


    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // containsValue scans every stored inventory, and then the entry is removed by the closing
        // player's UUID.
        if (!inventoryMap.containsValue(e.getInventory()))
            return;
        inventoryMap.remove(e.getPlayer().getUniqueId());

    }

    private static final String[] strings;
    // Decodes the encoded string table: two length-prefixed segments, each with its own xor key
    static {
        // Twenty entries, and every lookup in this class indexes into this table.
        String[] ds = new String[20];
        int di = 0;
        String key = "";
        int dm = ""
                .length();
        char df = 34;
        int dj = -1;
        outer:
        while (true) {
            // The first segment is decoded with key 55 and, once the second begins, 99 is used.
            int xorKey = 55;
            dj++;
            // Each part is df characters long, starting one past the length character that
            // precedes it.
            String part = key.substring(dj, dj + df);
            boolean secondSegment = false;
            while (true) {
                String decoded = decrypt(xorKey, toChars(part));
                if (secondSegment) {
                    ds[di++] = decoded;
                    // The char that follows a part gives the next part's length, and reaching dm
                    // ends the segment.
                    if ((dj += df) < dm) {
                        df = key.charAt(dj);
                    } else {
                        break outer;
                    }
                } else {
                    ds[di++] = decoded;
                    if ((dj += df) < dm) {
                        df = key.charAt(dj);
                        continue outer;
                    }
                    key = "";
                    dm = ""
                            .length();
                    df = 34;
                    dj = -1;
                }
                xorKey = 99;
                dj++;
                part = key.substring(dj, dj + df);
                secondSegment = true;
            }
        }
        strings = ds;
    }







    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only arrays shorter than two characters get this extra xor with 26 on their first char.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 26);
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int mask;
            // The mask cycles through seven values by index, so index 8 gives 8 % 7 = 1, mask 21,
            // and with key 55 the char is xored with 55 ^ 21 = 34.
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 26;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // intern returns the pooled copy, so equal decoded strings share one instance.
        return (new String(chars)).intern();
    }
}
