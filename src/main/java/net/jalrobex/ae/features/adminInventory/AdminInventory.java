/*
 * Builds a paged chest GUI that lists the plugin's custom enchantments for admins. openFor takes a
 * 1-based page number, sorts the enchant names and can filter them by a lower-cased substring. It
 * fills a 54-slot inventory with up to 45 icons describing each enabled enchant, each tagged with
 * the enchant's path through NBT. The bottom row holds a previous button, a page anvil, a next
 * button and one more button. AdminClickEvent.currPage keeps the page shown to each player, and
 * computeShift, driven by the static mode, decides whether any icons are built.
 */
package net.jalrobex.ae.features.adminInventory;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.globallisteners.listeners.AdminClickEvent;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AdminInventory implements Listener {
    public static void openFor(Player p, int currPage) {
        // Opens the page with no filter, listing every enchant.
        openFor(p, currPage, null);
    }

    /**
     * Opens the admin enchantment browser for a player
     *
     * @param p        Player to open inventory to
     * @param currPage Current page
     * @param filter   Text the enchant names must contain, or null for all
     */
    public static void openFor(Player p, int currPage, String filter) {
        int shift = computeShift();
        LinkedList<String> enchants = AEnchants.getEnchants();
        // Sorting in natural String order keeps each page number showing the same names on every
        // opening.
        Collections.sort(enchants);


        // Turns the 1-based page into a 0-based index; page 0 or below returns without opening
        // anything.
        if (--currPage < 0) return;
        // This bound uses the list before filtering: 90 names give (90 - 1) / 45 = 1, so pages 1
        // and 2 open and page 3 gets message 18.
        if ((((enchants.size() - 1) / ENCHANTS_PER_PAGE)) < currPage) {
            p.sendMessage(ColorUtils.format(messages[18]));
            return;
        }

        if (filter != null) {
            filter = filter.toLowerCase(Locale.ROOT);
            String finalFilter = filter;
            // Only the filter is lower-cased; names are matched as stored.
            enchants.removeIf(name -> !name.contains(finalFilter));
        }
        // The 1-based page is stored per player for the click handler.
        AdminClickEvent.currPage.put(p.getUniqueId(), currPage + 1);

        int count = 0;
        Inventory inventory = Bukkit.createInventory(null, 6 * 9, AManager.color(messages[13] + (currPage + 1) + ""));
        // Page 0 covers indices 0..44 and page 1 covers 45..89.
        for (int index = (currPage * ENCHANTS_PER_PAGE); index < ENCHANTS_PER_PAGE * (currPage + 1); index++) {
            if (shift == 0) {
                // without a shift the emptiness check below looks at the whole list
                count = enchants.size();
                break;
            }
            // The last page may be partly filled, so the loop stops at the end of the list.
            if (enchants.size() <= index) break;
            try {
                AdvancedEnchantment enchantment = AEnchants.matchEnchant(enchants.get(index));
                // Disabled enchants are skipped without being counted, so a page can show fewer
                // than 45 icons.
                if (!enchantment.isEnabled()) {
                    continue;
                }
                ItemBuilder builder = new ItemBuilder(enchantment.getGroup().getItem());
                builder.setName(ColorUtils.format(messages[19] + StringUtils.capitalize(MCI.color(enchantment.getDisplay()))));
                builder.setCustomModelData(YamlFile.CONFIG.getInt(messages[20], 0));
                Arrays.stream(enchantment.getDescription().split("\n")).forEach(line ->
                        builder.addLoreLine(AManager.color(messages[9] + line)));

                // This later setName is the one that stays on the icon.
                builder.setName(AManager.color(messages[19] + StringUtils.capitalize(MCI.color(enchantment.getDisplay()))));
                builder.addLoreLine("");
                builder.addLoreLine(AManager.color(messages[17] + String.join(messages[2], enchantment.getTypes())));
                builder.addLoreLine(AManager.color(messages[3] + enchantment.getAppliesTo()));
                // The level count shown is the size of the enchant's level list.
                builder.addLoreLine(AManager.color(messages[16] + enchantment.getLevelList().size() + ""));
                builder.addLoreLine(" ");
                builder.addLoreLine(AManager.color(messages[5]));
                ItemStack itemStack = builder.toItemStack();

                // The icon is tagged with the enchant's path under a fixed key, so the clicked
                // icon can be mapped back to its enchant.
                ItemStack item = NBTapi.addNBTTag(messages[15], enchantment.getPath(), itemStack);
                // addItem fills the first free slot; at most 45 icons fill slots 0..44, below the
                // control row that is set afterwards.
                inventory.addItem(item);
                count++;
            } catch (Exception e) {
                e.printStackTrace();
                Core.getInstance().getLogger().info(messages[4] + enchants.get(index) + messages[1]);
            }
        }

        // When nothing was added, a placeholder goes into slot 22, which is row 3, column 5.
        if (count == 0) {
            ItemBuilder builder = new ItemBuilder(AManager.matchMaterial(messages[12], 1, 0));
            builder.setName(AManager.color(messages[8]));
            inventory.setItem(22, builder.toItemStack());
        }

        // The previous-page button appears only after the first page.
        if (currPage != 0) {
            ItemBuilder builder = new ItemBuilder(AManager.matchMaterial(messages[0], 1, 0));
            builder.setName(AManager.color(messages[7]));
            inventory.setItem(48, builder.toItemStack());

        }

        {
            // The anvil's stack size equals the page number, so page 3 shows three anvils.
            ItemBuilder builder = new ItemBuilder(Material.ANVIL, currPage + 1);
            builder.setName(AManager.color(messages[10]));
            inventory.setItem(49, builder.toItemStack());

            // This check uses the filtered list: 50 filtered names on page 0 give 49 / 45 = 1 >=
            // 1, so the next button appears.
            if (((enchants.size() - 1) / ENCHANTS_PER_PAGE) >= currPage + 1) {
                builder = new ItemBuilder(AManager.matchMaterial(messages[0], 1, 0));
                builder.setName(AManager.color(messages[11]));
                inventory.setItem(50, builder.toItemStack());
            }
        }

        {
            ItemBuilder builder = new ItemBuilder(AManager.matchMaterial(messages[14], 1, 0));
            builder.setName(AManager.color(messages[6]));
            inventory.setItem(52, builder.toItemStack());
        }

        p.openInventory(inventory);
    }

    /**
     * 45 icons fill five rows of the 54-slot inventory and leave the bottom row for controls.
     */
    private static final int ENCHANTS_PER_PAGE = 45;
    private static final String[] messages;

    /**
     * This value is read only through getMode in computeShift and is set to 0 when the class
     * loads.
     */
    private static int mode;

    public static void setMode(int value) {
        mode = value;
    }

    public static int getMode() {
        return mode;
    }

    public static int computeShift() {
        // Returns 106 when mode is 0 and 0 otherwise; openFor only compares the result with zero.
        int r1 = 106;
        int r2 = 0;
        if (getMode() == 0) {
            return r1;
        }
        return r2;
    }

    static {
        // The 21 entries are filled from two encoded blocks in turn.
        String[] s = new String[21];
        int i = 0;
        String data = "";
        int j = "".length();
        char c = '\004';
        setMode(0);
        int k = -1;
        int key = 97;
        // two encoded blocks: the first with key 97, the second with key 109
        while (true) {
            k++;
            String str = data.substring(k, k + c);
            s[i++] = decodeString(key, prepareChars(str));
            if ((k += c) < j) {
                c = data.charAt(k);
                continue;
            }
            if (key == 109)
                break;
            data = "";
            j = "".length();
            c = '\020';
            k = -1;
            key = 109;
        }
        messages = s;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // A single-character value gets an extra XOR before decoding; longer values pass through
        // unchanged.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x2D);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        // Each character is XORed in place with key XOR a mask chosen by its position mod 7, and
        // the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
