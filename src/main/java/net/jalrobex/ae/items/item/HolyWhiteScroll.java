/*
 * Turns a scroll stack held on the cursor into a one-time marker on the item it is dropped onto:
 * an NBT tag plus a configured lore line. build lazily creates the scroll from its configuration
 * section and keeps it. onItemInventoryMerge checks the target in order: it must not already be
 * tagged, it must pass isValidForApplication, and ClickListener.canTake must allow the player.
 * Only then does it tag the item, add the lore line, take one scroll from the cursor and send the
 * success messages. All keys and defaults it reads come from the strings table, which the static
 * block fills when the class loads.
 */
package net.jalrobex.ae.items.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.globallisteners.listeners.ClickListener;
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

public class HolyWhiteScroll extends AEItem {

    private static final String[] strings;
    protected ItemStack item;

    public HolyWhiteScroll(ConfigurationSection section) {
        super(section);
    }

    @Override
    public ItemStack build() {
        // The first call builds the stack and keeps it in the field, so every later call returns
        // that same ItemStack object.
        if (item != null)
            return item;
        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        // Both stacks are copies, so nothing in the live inventory changes until setCurrentItem
        // and setItemOnCursor run further down.
        ItemStack toEnchant = event.getCurrentItem().clone();
        ItemStack whiteScroll = event.getCursor().clone();
        Player player = (Player) event.getWhoClicked();
        // An item that already carries the tag is left alone, so one item can take at most one
        // scroll.
        if (NBTapi.contains(strings[7], toEnchant)) return;
        if (!isValidForApplication(toEnchant)) return;
        if (!ClickListener.canTake(player)) {
            // If the config has no list under this key, the single default message is sent
            // instead. The scroll is not consumed.
            YamlFile.CONFIG.getStringList(strings[5],
                            Collections.singletonList(strings[2])).forEach(player::sendMessage);
            return;
        }
        ItemStack enchantedItem = NBTapi.addNBTTag(strings[7], strings[1], toEnchant);
        // The meta is read from the stack that addNBTTag returns, so the stored item ends up with
        // both the tag and the new lore line.
        ItemMeta meta = enchantedItem.getItemMeta();
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add(newLoreDisplayName());
        meta.setLore(lore);
        enchantedItem.setItemMeta(meta);
        event.setCurrentItem(enchantedItem);
        // Cancelling stops the normal click handling from swapping the cursor and slot stacks
        // after the slot has been replaced.
        event.setCancelled(true);
        // The whole cursor is cleared first and any leftover is handed back. For example, a cursor
        // stack of 3 scrolls is cleared and 2 are given back through AManager.giveItem.
        player.setItemOnCursor(null);
        if (whiteScroll.getAmount() > 1) {
            whiteScroll.setAmount(whiteScroll.getAmount() - 1);
            AManager.giveItem(player, whiteScroll);
        }
        player.updateInventory();
        getSuccessMessages().forEach(player::sendMessage);
    }

    protected String newLoreDisplayName() {
        return YamlFile.CONFIG.getString(strings[6], strings[0]);
    }


    /**
     * All four checks must pass: Core must accept the material, the item must not be a right-click
     * book or a custom enchant book, and it must not carry the tag under strings[4].
     */
    protected boolean isValidForApplication(ItemStack toEnchant) {
        return Core.canApplyTo(toEnchant.getType(), toEnchant) &&
                !RightClickBook.isRightClickBook(toEnchant) &&
                !AEAPI.isCustomEnchantBook(toEnchant) &&
                !NBTapi.contains(strings[4], toEnchant);
    }

    protected List<String> getSuccessMessages() {
        return YamlFile.CONFIG.getStringList(strings[3]);
    }

    private static char[] toXorChars(String n) {
        char[] m = n.toCharArray();
        // A one-character entry gets an extra XOR with 2 before decrypt runs.
        if (m.length < 2) m[0] ^= 2;
        return m;
    }

    private static String decrypt(int key, char[] m) {
        {
            int max = m.length;
            for (int i = 0; max > i; i++) {
                // Each character is XORed with the key and with a position mask that repeats every
                // 7 characters. Applying the same key and mask again gives back the input.
                m[i] ^= key ^ (i % 7 == 0 ? 84 : i % 7 == 1 ? 78 : i % 7 == 2 ? 114 : i % 7 == 3 ?
                        25 : i % 7 == 4 ? 22 : i % 7 == 5 ? 30 : 2);
            }
            return new String(m).intern();
        }

    }

    // Decodes two packed string tables, each entry prefixed by its length
    static {
        String[] decoded = new String[8];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char partLength = ' ';
        int pos = -1;
        int key = 84;
        boolean secondTable = false;
        while (true) {
            pos++;
            String part = packed.substring(pos, pos + partLength);
            decoded[index++] = decrypt(key, toXorChars(part));
            if ((pos += partLength) < length) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            packed = "";
            length = packed.length();
            // The second table uses its own first-entry length and key, while the position masks
            // stay the same.
            partLength = '+';
            pos = -1;
            key = 37;
        }
        strings = decoded;
    }
}
