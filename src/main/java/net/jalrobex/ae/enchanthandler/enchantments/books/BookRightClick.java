/*
 * Handles interact events for enchant books in hand and sends the player a text description of the
 * matched enchantment built from a configured list of lines. Items that are not such books fall
 * through untouched, except an item named like the white scroll, whose interaction is only
 * cancelled. Each configured line is expanded into one line per applicable material, run through
 * two placeholder parsers, or replaced by the enchantment description, which is wrapped when long.
 * When BookMaker's shared pending tag is set, the loop sends at most one raw line instead and
 * returns.
 */
package net.jalrobex.ae.enchanthandler.enchantments.books;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.features.usercommands.EnchantmentInfo;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookRightClick implements Listener {
    /**
     * Looked up by index: 0 is the commands list path, 1 the starting color, 2 the message toggle
     * key, 3 the material-list marker and 4 the description placeholder.
     */
    private static final String[] strings;


    /**
     * Cancellation happens only once the item is known to be the white scroll or a custom enchant
     * book, so other items keep their normal use.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Read once per event, so a change made during the loop is not seen.
        String pendingTag = BookMaker.getPendingTag();
        if (event.getItem() == null) return;
        ItemStack itemStack = event.getItem();
        if (itemStack.getType().equals(Material.AIR)) return;

        // Items without meta or lore return here, before any name or enchant lookup.
        if (!itemStack.hasItemMeta()) return;
        ItemMeta meta = itemStack.getItemMeta();
        if (!meta.hasLore()) return;

        Player player = event.getPlayer();

        if (meta.hasDisplayName()) {
            String display = meta.getDisplayName();
            // The name is compared with the configured white scroll name ignoring case; such items
            // are blocked and the inventory is resent to the client, with no message.
            if (display.equalsIgnoreCase(Core.getWhiteScrollName())) {
                event.setCancelled(true);
                player.updateInventory();
                return;
            }
        }
        if (!AEAPI.isCustomEnchantBook(itemStack)) return;

        // Cancelling and denying item use stop both the block click and the item use; this stays
        // in effect even when the toggle or the enchant lookup below ends the handler.
        event.setCancelled(true);
        event.setUseItemInHand(Event.Result.DENY);

        // The toggle defaults to true when the key is missing, so messages are on unless turned
        // off.
        if (!YamlFile.CONFIG.getBoolean(strings[2], true)) {
            return;
        }

        AdvancedEnchantment enchantment = AEnchants.matchEnchant(itemStack);

        if (enchantment == null) return;
        if (!enchantment.isEnabled()) return;

        List<String> toSend = new ArrayList<>();
        boolean contains = false;
        // An iterator is used so the pending branch can pull the following line directly.
        Iterator<String> iterator = YamlFile.COMMANDS.getStringList(strings[0]).iterator();
        while (iterator.hasNext()) {
            String configLine = iterator.next();

            contains = ColorUtils.stripColor(ColorUtils.format(configLine)).contains(strings[3]);
            if (pendingTag != null) {
                // with a pending tag only the following configured line is sent as is
                if (contains) {
                    player.sendMessage(iterator.next());
                }
                // Returns after the first configured line either way, so toSend is never sent, and
                // the player gets nothing if that line lacks the marker.
                return;
            }
            // The marker line becomes one line per material, each prefixed with the last color
            // code of the formatted line so the list keeps that color.
            if (contains) {
                for (String mat : enchantment.getMaterialsNiceList()) {
                    toSend.add(ColorUtils.getLastColor(ColorUtils.format(configLine)) + mat);
                }
                continue;
            }
            // The two placeholder passes run in a fixed order, with UserEnchantmentsHandler
            // working on EnchantmentInfo's output.
            String parsedLine = EnchantmentInfo.parseVariables(configLine, enchantment);
            parsedLine = UserEnchantmentsHandler.parseVariables(parsedLine, enchantment);
            // The check is on the raw line but the replacement is on the parsed one, so the
            // placeholder must survive both passes to be replaced.
            if ((configLine.contains(strings[4]))) {
                String description = parsedLine.replace(strings[4], enchantment.getDescription().replaceAll("\n", " ")); // newlines become spaces
                String[] split = description.split(" ");
                // Descriptions of up to 32 characters go out as one line; longer ones are wrapped
                // word by word.
                if (description.length() > 32) {
                    int wordCount = 0;
                    StringBuilder wrapped = new StringBuilder();
                    String last = AManager.color(strings[1]);

                    // wrap the description into lines of about 42 characters, keeping the last color
                    for (String part : split) {
                        wordCount++;

                        // Each word is preceded by the color in effect at the end of the buffer,
                        // starting from entry 1, so a color change inside the description carries
                        // over to later lines.
                        wrapped.append(last).append(part).append(" ");
                        last = ColorUtils.getLastColor(wrapped.toString());
                        // The buffer is sent only after it passes 42 characters, so a 38-character
                        // buffer plus a color prefix, a 7-letter word and a space reaches at least
                        // 46 before it goes out.
                        if (wrapped.length() > 42) {
                            toSend.add(wrapped.toString());
                            wrapped.setLength(0);
                        } else if (wordCount == split.length) {
                            toSend.add(wrapped.toString());
                        }
                    }
                    if (wrapped.length() - wrapped.toString().replace("", "").length() > 1) {
                        toSend.add(wrapped.toString());
                    }
                } else {
                    toSend.add(description);
                }
            } else {
                toSend.add(parsedLine);
            }
        }

        // Lines are sent only after the whole list is built, so an exception during parsing sends
        // nothing.
        for (String line : toSend) {
            player.sendMessage(line);
        }
    }

    // builds the string table from two encoded segments
    static {
        // Five entries: the first segment fills the lowest indices and the second follows.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Same record layout as in BookMaker: a given first length, then a length char before each
        // later record.
        char chunkLength = 50;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decodeString(47, toXorChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        data = "";
        dataLength = "".length();
        chunkLength = 15;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decodeString(110, toXorChars(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(offset);
        }
        strings = decoded;
    }


    /**
     * One-character records get an extra XOR with a fixed char; others are unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            char xorChar = 32;
            chars[0] = (char)(chars[0] ^ xorChar);
        }
        return chars;
    }
    /**
     * Overwrites each char with an XOR against the key and one of seven constants picked by
     * position modulo 7, then interns the result.
     */
    private static String decodeString (int magic, char[] input) {
        char[] obfuscatedChars = input;
        int decoderKey = magic;
        for (int index = 0, i = obfuscatedChars.length; i > index; index++) {
            switch (index % 7) {
                case 0: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 7));
                    break;
                }
                case 1: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 116));
                    break;
                }
                case 2: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 22));
                    break;
                }
                case 3: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 70));
                    break;
                }
                case 4: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 123));
                    break;
                }
                case 5: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 67));
                    break;
                }
                default: {
                    obfuscatedChars[index] = (char)(obfuscatedChars[index] ^ (char)(decoderKey ^ 32));
                }
            }
        }
        return new String(obfuscatedChars).intern();
    }

}
