/*
 * Handles a click that applies a dust item to a single custom enchantment book. The number stored
 * on the dust raises the book's new chance and can lower its failure value, and BookMaker rebuilds
 * the book in the clicked slot. process runs its checks in a fixed order: dust tag, canTake, book
 * type, stack size, group match, then zero failure. It stops at the first check that fails.
 * Message keys and tag names come from STRINGS, which the static initializer fills through toChars
 * and decode when the class is initialised, before any call to process.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MagicDustListener extends AEListener {
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = ',';
        int pos = -1;
        // The table is built from length-prefixed chunks. The char at pos gives a chunk's length,
        // the chunk after it is decoded with the current key and stored in order, and pos then
        // moves past it. When the first source ends, a second source with its own starting length
        // is read the same way with key 32, and STRINGS is assigned once that one ends.
        outer:
        while (true) {
            int key = 53;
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
                        chunkLength = '\u001f';
                        pos = -1;
                        break;
                }
                key = 32;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    protected void process(InventoryClickEvent e, ItemStack dust, ItemStack book, Player p) {
        // A cursor item without the tag named by STRINGS[4] is not treated as dust, and the click
        // passes through untouched. The value of that same tag is parsed below as the dust amount.
        if (!NBTapi.contains(STRINGS[4],dust)) return;
        if(!canTake(p)) {
            Lang.sendMessage(p, STRINGS[3]);
            return;
        }


        // The click is cancelled before the stack check, so a stacked book stays where it is and
        // the player only gets a message.
        if (AEAPI.isCustomEnchantBook(book)) {
            e.setCancelled(true);
            if (book.getAmount() > 1  ) {
                Lang.sendMessage(p, STRINGS[2]);
            } else {
                AdvancedEnchantment enchantment = AEnchants.matchEnchant(book);
                String group = enchantment.getGroup().getName();
                // A group mismatch blocks only while the setting at STRINGS[0] is true, which is
                // its default when unset. The click stays cancelled and no message is sent.
                if (!group.equals(NBTapi.get(STRINGS[1],dust))&&
                        GroupsFile.getInstance().getBoolean(STRINGS[0], true)) return;
                int level = AEAPI.getBookEnchantmentLevel(book);
                int chance = AEAPI.getFailureOnBook(book);
                // If the tag value is not an integer, parseInt throws NumberFormatException.
                int minus = Integer.parseInt(NBTapi.get(STRINGS[4], dust));
                // A book whose failure value is already 0 is left unchanged, and no dust is used.
                if (chance == 0) return;
                // Example: failure 30 with dust 10 gives 100 - 30 + 10 = 80. Failure 5 with dust
                // 20 gives 115, which is capped at 100.
                int newChance = Math.min(100 - chance + minus, 100);
                // With the setting on, failure 30 and dust 10 leave 20. Dust 40 on failure 30 is
                // held at 0 instead of -10.
                if (Values.m_lowerDestroyWithDust) chance = Math.max(chance - minus, 0);
                // The cursor is cleared first, so a single dust is used up. A larger stack is
                // shrunk by one and put back on the cursor.
                p.setItemOnCursor(null);
                if (dust.getAmount() > 1) {
                    dust.setAmount(dust.getAmount() - 1);
                    p.setItemOnCursor(dust);
                }

                // The clicked slot receives a new book with the same enchantment and level,
                // carrying the new chance and the possibly lowered failure value.
                e.setCurrentItem(BookMaker.createABook(new APloppableEnchantment(newChance, chance, enchantment, level, p)));
                if(p.getGameMode() == GameMode.CREATIVE)
                    creativeWarn(p);
                p.updateInventory();
            }
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char chunk gets this extra XOR before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles through seven values by index mod 7 and is combined with the key. At
            // index 0 with key 53, the char is XORed with 53 ^ 48 = 5. Because XOR undoes itself,
            // running the same chars through twice restores them. The result is interned.
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 18;
                    break;
                case 4:
                    mask = 117;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
