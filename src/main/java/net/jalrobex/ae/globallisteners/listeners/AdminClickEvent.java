/*
 * Handles clicks in two admin menus told apart by title prefix: the enchantment list (messages[2])
 * and a per-enchantment level view (messages[9]). The list pages with slots 48 and 50, closes with
 * 49, and slot 52 registers the player in AdminChatListener.listening; any other item is resolved
 * through its NBT tag to an enchantment, and a level view is built with one book per level plus a
 * head item in the last slot. In the level view a left click gives the book with the three added
 * lore lines stripped, another click type enchants via MCI.enchant, and the last slot runs a
 * command with the current page. currPage holds each player's page number for this navigation.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AdminClickEvent implements Listener {

    /**
     * Page number per player, read for paging and for the back command; the player must have an
     * entry, because the Integer is unboxed in the page arithmetic and string building.
     */
    public static final HashMap<UUID, Integer> currPage;
    private static final String[] messages;
    static {
        // Decodes the message table from two sets of length-prefixed chunks, each with its own key
        String[] decoded = new String[14];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\t';
        int pos = -1;
        // Two passes fill the array: chunks of the first string use key 68 with stage -1, and once
        // it runs out the second string, first chunk length 10 and key 71 are swapped in and stage
        // 0 reads its chunks until the end, 14 entries in all.
        outer:
        while (true) {
            int key = 68;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String string = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = string;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[index++] = string;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // Swapping in the second string and resetting pos to -1 restarts the
                        // length-prefixed walk at its start.
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                    }
                }
                key = 71;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        messages = decoded;
        currPage = new HashMap<>();
    }

    @SuppressWarnings("ALL")
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        String[] guard = GrindstoneListener.getStrings();
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;

        Player player = (Player) e.getWhoClicked();
        // A clone is handled so that lore edits for the give action never touch the menu item
        // itself.
        ItemStack clone = e.getCurrentItem().clone();
        if (clone.getType() == Material.AIR) return;
        if (!clone.hasItemMeta()) return;
        if (!clone.getItemMeta().hasDisplayName()) return;
        // Every filter above must pass, including the messages[13] permission, before either menu
        // reacts, so a click failing one is not cancelled here.
        if (!player.hasPermission(messages[13])) return;


        if (e.getView().getTitle().startsWith(messages[9])) {
            e.setCancelled(true);
            // Clicks in the player's own inventory are cancelled too but do nothing more.
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;

            if (e.getSlot() == e.getView().getTopInventory().getSize() - 1) {
                Bukkit.dispatchCommand(player, messages[0]+currPage.get(player.getUniqueId()));
                return;
            }

            if (e.getClick().equals(ClickType.LEFT)) {
                ItemMeta itemMeta = clone.getItemMeta();
                List<String> lore = itemMeta.getLore();
                itemMeta.setLore(lore.subList(0, lore.size() - 3));
                clone.setItemMeta(itemMeta);
                AManager.giveItem(player, clone);
                return;
            }


            // Click types other than LEFT need an item in hand, since MCI.enchant is called for
            // the player with the book's enchantment name and level as string arguments.
            ItemStack itemInHand = player.getItemInHand();
            if (itemInHand == null || AManager.isAir(itemInHand)) {
                player.sendMessage(MCI.color(messages[5]));
                return;
            }
            String bookEnchantment = AEAPI.getBookEnchantment(clone);
            int bookEnchantmentLevel = AEAPI.getBookEnchantmentLevel(clone);
            MCI.enchant(player, new String[]{messages[7], bookEnchantment, bookEnchantmentLevel+""});
            return;
        }


        if (e.getView().getTitle().startsWith(messages[2])) {
            e.setCancelled(true);
            if (e.getClickedInventory() != e.getView().getTopInventory()) return;

            if (e.getSlot() == 48) {
                // Page arithmetic is left to openFor, which gets currPage minus one even on page
                // 1.
                AdminInventory.openFor(player, currPage.get(player.getUniqueId())-1);
                return;
            }

            if (e.getSlot() == 49) {
                player.closeInventory();
                return;
            }

            if (e.getSlot() == 50) {
                AdminInventory.openFor(player, currPage.get(player.getUniqueId())+1);
                return;
            }

            if (e.getSlot() == 52) {
                // After this the player's next chat line is consumed by AdminChatListener, which
                // reopens page 1 with that text.
                AdminChatListener.listening.add(player.getUniqueId());
                player.sendMessage(ColorUtils.format(messages[8]));
                player.closeInventory();
                return;
            }


            // Items without the messages[1] tag, such as filler items, have no enchantment and are
            // ignored.
            String enchName = NBTapi.get(messages[1], clone);
            if (enchName == null || enchName.isEmpty()) return;
            AdvancedEnchantment enchantment = AEnchants.matchEnchant(enchName);
            // One slot more than the level count leaves room for the head item; the title is cut
            // to 32 characters by StringUtils.abbreviate.
            Inventory inventory = Bukkit.createInventory(null, AManager.getResponsiveInventorySize(enchantment.getLevelList().size()+1), StringUtils.abbreviate(messages[6]+enchName+"",32));


            Iterator iterator = enchantment.getLevelList().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    int level = (Integer) iterator.next();
                    // One book per entry of the enchantment's level list, built for this player.
                    APloppableEnchantment apEnchant = new APloppableEnchantment(100, 0, enchantment, level, player);
                    ItemStack book = BookMaker.createABook(apEnchant);
                    ItemMeta itemMeta = book.getItemMeta();
                    List<String> lore = itemMeta.getLore();
                    lore.add(" ");
                    lore.add(MCI.color(messages[3]));
                    lore.add(MCI.color(messages[11]));
                    itemMeta.setLore(lore);
                    book.setItemMeta(itemMeta);
                    inventory.addItem(book);
                    // With guard null the loop continues until the iterator is empty, then falls
                    // through to set the head item.
                    if (guard != null) break;
                    continue;
                }

                // The head item goes in the last slot, matching the last-slot check in the
                // level-view branch above.
                inventory.setItem(inventory.getSize()-1, new ItemBuilder(AManager.matchMaterial(messages[12], 1, 3)).setName(messages[4]).setSkullOwner(messages[10]).toItemStack());
                break;
            }

            player.openInventory(inventory);
        }



    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 24);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int keyValue = key;
        int index = 0;
        while (length > index) {
            int current = buffer[index];
            int slot = index % 7;
            int mask = (slot == 0) ? 85 : ((slot == 1) ? 1 : ((slot == 2) ? 57 : ((slot == 3) ? 43 : ((slot == 4) ? 5 : ((slot == 5) ? 109 : 24)))));
            buffer[index] = (char)(current ^ (keyValue ^ mask));
            index++;
        }
        return new String(buffer).intern();
    }
}
