/*
 * Builds a 27-slot chest menu that offers each premade setup as an icon, and handles clicks in
 * that menu. open() tags every icon with its Setup constant's name under one NBT key. onClick()
 * only acts inside a view whose title matches the one open() set, and reads that tag back to
 * choose the setup passed to DownloadSetup.init. All visible text comes from the static texts
 * table, which is filled once when the class loads.
 */
package net.jalrobex.ae.handlers.netbackend;

import java.util.Arrays;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PremadeCommandHandler {

    public static void open(Player p) {
        AdvancedEffect[] effects = Setup.getEffects();
        // The title must stay identical to the one onClick compares against, because that title is
        // the only way onClick tells this menu apart from other open views.
        Inventory inventory = Bukkit.createInventory(null, 27, colorize(texts[29]));
        // addItem puts icons into the first free slots, so they appear in the declaration order of
        // Setup.values().
        for (Setup setup : Setup.values()) {
            ItemBuilder builder = null;
            switch (setup){
                case PVPWARS:
                    builder = new ItemBuilder(Material.GRASS);
                    builder.setName(MCI.color(texts[11]));
                    builder.addLoreLine(MCI.color(texts[5]));
                    builder.addLoreLine(MCI.color(texts[10]));
                    builder.addLoreLine(MCI.color(""));
                    builder.addLoreLine(MCI.color(texts[4]));
                    builder.addLoreLine(MCI.color(texts[35]));
                    builder.addLoreLine(MCI.color(texts[39]));
                    builder.addLoreLine(MCI.color(""));
                    builder.addLoreLine(MCI.color(texts[24]));
                    builder.addLoreLine(MCI.color(texts[23]));
                    break;
                case DEFAULT:
                    builder = new ItemBuilder(Material.BEACON);
                    builder.setName(MCI.color(texts[36]));
                    builder.addLoreLine(MCI.color(texts[13]));
                    builder.addLoreLine(MCI.color(""));
                    builder.addLoreLine(MCI.color(texts[14]));
                    builder.addLoreLine(MCI.color(texts[32]));
                    builder.addLoreLine(MCI.color(texts[34]));
                    builder.addLoreLine(MCI.color(texts[19]));
                    builder.addLoreLine(MCI.color(texts[25]));
                    builder.addLoreLine(MCI.color(""));
                    builder.addLoreLine(MCI.color(texts[31]));
                    builder.addLoreLine(MCI.color(texts[12]));
                    break;
                case COSMICPVP:
                    builder = new ItemBuilder(Material.DIAMOND_SWORD);
                    builder.setName(MCI.color(texts[28]));
                    builder.addLoreLine(MCI.color(texts[0]));
                    builder.addLoreLine(MCI.color(texts[8]));
                    builder.addLoreLine(MCI.color(""));
                    builder.addLoreLine(MCI.color(texts[38]));
                    builder.addLoreLine(MCI.color(texts[2]));
                    builder.addLoreLine(MCI.color(texts[1]));
                    builder.addLoreLine(MCI.color(texts[37]));
                    builder.addLoreLine(MCI.color(texts[6]));
                    builder.addLoreLine(MCI.color(""));
                    builder.addLoreLine(MCI.color(texts[16]));
                    builder.addLoreLine(MCI.color(texts[7]));
                    break;
            }
            // Storing setup.name() lets onClick rebuild the constant with Setup.valueOf. Renaming
            // a constant changes the stored tag, but the round trip still works because both ends
            // use the same name.
            ItemStack item = NBTapi.addNBTTag(texts[33], setup.name(), builder.toItemStack());
            inventory.addItem(item);
            if (effects == null) {
                AdvancedEffect.setFlags(new int[1]);
                break;
            }
        }

        ItemStack info = new ItemStack(Material.PAPER);
        ItemMeta meta = info.getItemMeta();
        meta.setDisplayName(colorize(texts[30]));
        meta.setLore(Arrays.asList(
                colorize(texts[26]),
                colorize(texts[17]),
                colorize(texts[27]),
                colorize(texts[3]),
                colorize(texts[22]),
                colorize(texts[9]),
                colorize(texts[15])
        ));
        info.setItemMeta(meta);
        // Slot 26 is the last cell of the 3x9 grid, so the info paper sits in the bottom-right
        // corner, apart from the setup icons packed in from slot 0.
        inventory.setItem(26, info);
        p.openInventory(inventory);
    }

    private static String colorize(String s) {
        return ColorUtils.format(s);
    }

    /**
     * The checks run from cheapest to most specific. Any click that fails before setCancelled
     * behaves as normal, so clicks in the player's own lower inventory are left alone.
     */
    public static void onClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getType().equals(Material.AIR)) return;
        if (e.getClickedInventory() == null) return;
        Player whoClicked = (Player) e.getWhoClicked();
        ItemStack clickedItem = e.getCurrentItem();

        // Both sides go through colorize, so the comparison matches the already-formatted title
        // stored on the view.
        if(!e.getView().getTitle().equals(colorize(texts[29]))) return;

        // Only the top inventory is this menu. Comparing against it keeps shift-clicks and moves
        // in the bottom inventory from being cancelled.
        if (!e.getClickedInventory().equals(whoClicked.getOpenInventory().getTopInventory())) return;

        // Cancelling here, before the tag checks, stops any item from being taken out of the menu,
        // including the untagged info paper.
        e.setCancelled(true);

        if(!NBTapi.contains(texts[33], clickedItem)) return;


        // Items carrying this second key return its value to the player in a message and close the
        // menu, without starting a download.
        if(NBTapi.contains(texts[20], clickedItem)){
            String tag = NBTapi.get(texts[20], clickedItem);
            whoClicked.sendMessage(texts[18]);
            whoClicked.sendMessage(texts[21]+tag);
            whoClicked.closeInventory();
            return;
        }

        // valueOf throws IllegalArgumentException if the stored name no longer matches a Setup
        // constant. The menu is closed before the download starts.
        Setup setupToDownload = Setup.valueOf(NBTapi.get(texts[33], clickedItem));
        whoClicked.closeInventory();
        DownloadSetup.init(setupToDownload);
    }

    /**
     * Holds 40 entries, indexed directly by open() and onClick(). It is assigned once, at the end
     * of the static initializer.
     */
    private static final String[] texts;

    // Decodes the packed text table in two passes, each with its own key
    static {
        // Entries are stored in the order they are produced, one slot per chunk, through
        // basicIterator.
        String[] basicRules = new String[40];
        int basicIterator = 0;

        String stringKey = "";
        int totalLength = "".length();
        char key = '\u0015';
        int i = -1;
        outer:
        while (true) {
            int decryptionKey = 127;
            i++;
            // Each chunk's length is the char value of `key`. After a chunk is read, the char
            // right after it becomes the next length, as in the updates below.
            String str = stringKey.substring(i, i + key);
            int j = -1;
            while (true) {
                String decryptedString = decodeString(decryptionKey, toCharBuffer(str));

                switch (j) {
                    case 0:
                        basicRules[basicIterator++] = decryptedString;
                        if ((i += key) < totalLength) {
                            key = stringKey.charAt(i);
                            break;
                        }
                        texts = basicRules;
                        break outer;
                    default:
                        basicRules[basicIterator++] = decryptedString;
                        if ((i += key) < totalLength) {
                            key = stringKey.charAt(i);
                            continue outer;
                        }
                        stringKey = "";
                        totalLength = "".length();
                        key = '\u0010';
                        i = -1;
                        break;
                }
                // The second pass uses 80 instead of 127 as its key. When its input runs out, the
                // table is published.
                decryptionKey = 80;
                i++;
                str = stringKey.substring(i, i + key);
                j = 0;
            }
        }
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();

        // Single-character strings get one extra XOR with 0x45 before decodeString is applied.
        // Longer strings are passed through unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x45;
        }
        return chars;

    }

    private static String decodeString(int decryptionKey, char[] chars) {
        // Each char is XORed with the key and with a mask that cycles every 7 positions. For
        // example, at i = 8 we get 8 % 7 = 1, so k = 0x19; with key 127 (0x7F) the char is XORed
        // with 0x7F ^ 0x19 = 0x66.
        for (int i = 0, charsLength = chars.length; charsLength > i; ++i) {
            int k;
            switch (i % 7) {
                case 0:
                    k = 0x1C;
                    break;
                case 1:
                    k = 0x19;
                    break;
                case 2:
                    k = 0x65;
                    break;
                case 3:
                    k = 0x35;
                    break;
                case 4:
                    k = 0x50;
                    break;
                case 5:
                    k = 0x67;
                    break;
                default:
                    k = 0x45;
            }

            chars[i] ^= decryptionKey ^ k;
        }
        // intern() returns the pooled instance, so equal entries share one String object.
        return new String(chars).intern();
    }
}
