/*
 * Handles a click that applies a scroll to a single custom enchantment book. The book is rebuilt
 * with a fresh pair of values from RandomChances.generate, keeping its enchantment and level. The
 * scroll must carry three tags, and one of them names the group it is limited to. process checks
 * the tags, the book type, the stack size and the group, in that order, before it consumes one
 * scroll and replaces the clicked slot. Tag names and message keys come from STRINGS, which the
 * static initializer builds with toChars and decode when the class is initialised.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class RandomizationScrollListener extends AEListener {
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ',';
        int pos = -1;
        // Chunks are length-prefixed. The char at pos sets a chunk's length, the decoded chunk is
        // stored in order, and pos skips past it. A second source, read with key 87, follows once
        // the first ends, and STRINGS is assigned only after that second source is used up.
        outer:
        while (true) {
            int key = 81;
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
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                key = 87;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    protected void process(InventoryClickEvent e, ItemStack scroll, ItemStack book, Player p) {
        // Only a scroll carrying the tag at STRINGS[2] is handled here, and that tag's value is
        // the group name looked up below.
        if (!NBTapi.contains(STRINGS[2], scroll)) return;

        AdvancedGroup randoGroup = AdvancedGroup.matchGroup(NBTapi.get(STRINGS[2], scroll));

        // The tags at STRINGS[3] and STRINGS[4] must also be present, otherwise the click is
        // ignored.
        if (!NBTapi.contains(STRINGS[3], scroll) ||
                !NBTapi.contains(STRINGS[4], scroll))
            return;
        if (!AEAPI.isCustomEnchantBook(book)) return;
        // This path returns before the event is cancelled, so with a stacked book the click goes
        // ahead as usual and a message is shown.
        if (book.getAmount() > 1) {
            Lang.sendMessage(p, STRINGS[0]);
            return;
        } else {
            e.setCancelled(true);
            AdvancedEnchantment enchantment = AEnchants.matchEnchant(book);
            // When the book's group differs from the scroll's, it is rejected only while the
            // setting at STRINGS[1] is true (default true). The player gets a message, and
            // inventory and cursor are refreshed with nothing consumed.
            if (!enchantment.getGroup().equals(randoGroup)) {
                if (GroupsFile.getInstance().getBoolean(STRINGS[1], true)) {
                    Lang.sendMessage(p, STRINGS[5]);
                    p.updateInventory();
                    e.setCursor(e.getCursor());
                    return;
                }
            }
            // The cursor is emptied to use up one scroll. Any remaining scrolls go back to the
            // player through AManager.giveItem instead of the cursor.
            p.setItemOnCursor(null);


            if (scroll.getAmount() > 1) {
                scroll.setAmount(scroll.getAmount() - 1);
                AManager.giveItem(p, scroll);
            }

            int level = AEAPI.getBookEnchantmentLevel(book);
            // The generated array is passed crosswise: element 1 becomes the first constructor
            // argument and element 0 the second.
            int newChance[] = RandomChances.generate();

            e.setCurrentItem(BookMaker.createABook(new APloppableEnchantment(
                    newChance[1], newChance[0], enchantment, level, p)));
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk gets an extra XOR before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask is picked by index mod 7 and combined with the key. With key 81 at index 0,
            // each char is XORed with 81 ^ 62 = 111. The decoded text is interned.
            switch (i % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
