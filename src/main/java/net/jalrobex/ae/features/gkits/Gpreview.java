/*
 * Builds a preview inventory of a kit's contents and sends clicks in it back to the kit menu.
 * openPreviewForPlayer places GKitBuilder's items and tags them with the kit name under the NBT
 * key in entry 10. It can pad the remaining slots with a configured filler and puts a configured
 * item in the last slot. onInventoryClick recognises a preview by that tag on slot 0, cancels the
 * click and reopens GInventory. getSize rounds slot counts toward a multiple of nine, capped at
 * 54.
 */
package net.jalrobex.ae.features.gkits;

import java.util.ArrayList;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Gpreview {
    private static final String[] previewKeys;

    // Decodes the key table from two length-prefixed segments.
    static {
        final String[] array = new String[12];
        int n = 0;
        String s = "";
        int length = "".length();
        int i = 35;
        int n2 = -1;
    outer:
        while (true) {
            // The first segment is decoded with seed 79 and the second with seed 87.
            int n3 = 79;
            int n4 = ++n2;
            String substring = s.substring(n4, n4 + i);
            int n5 = -1;
            while (true) {
                final String decrypted = decryptString(n3, prepareChars(substring));
                switch (n5) {
                    case 0: {
                        array[n++] = decrypted;
                        if ((n2 += i) < length) {
                            i = s.charAt(n2);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        array[n++] = decrypted;
                        if ((n2 += i) < length) {
                            i = s.charAt(n2);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        i = 11;
                        n2 = -1;
                        break;
                    }
                }
                n3 = 87;
                n4 = ++n2;
                substring = s.substring(n4, n4 + i);
                n5 = 0;
            }
        }
        previewKeys = array;
    }
    
    public static void onInventoryClick(final InventoryClickEvent inventoryClickEvent) {
        if (inventoryClickEvent.getCurrentItem() == null) {
            return;
        }
        if (inventoryClickEvent.getInventory() == null) {
            return;
        }
        // getInventory is the top inventory, so a click in either half of a preview view reaches
        // the tag check on its first slot.
        final ItemStack item = inventoryClickEvent.getInventory().getItem(0);
        if (item == null) {
            return;
        }
        if (!NBTapi.contains(Gpreview.previewKeys[10], item)) {
            return;
        }
        // Cancelling keeps preview items from being taken before the menu replaces the view.
        inventoryClickEvent.setCancelled(true);
        GInventory.openForPlayer((Player)inventoryClickEvent.getWhoClicked());
    }
    
    public static void openPreviewForPlayer(final Player player, final String kitName) {
        // Built with a null player, whereas the claim path in GClick passes the clicking player.
        final ItemStack[] kitItems = GKitBuilder.build(kitName, null);
        final boolean bypass = Gapi.isBypass();
        // One extra slot is reserved for the last-slot item; for 10 kit items getSize(11) yields
        // 18. The title is config entry 2 with regex entry 3 replaced by the kit name, and
        // replaceAll gives $ and \ in that name special meaning.
        final Inventory inventory = Bukkit.createInventory(null, getSize(kitItems.length + 1), YamlFile.GKITS.getString(Gpreview.previewKeys[2]).replaceAll(Gpreview.previewKeys[3], kitName));
        int slot = 0;
        fill: {
            for (int length = kitItems.length, i = 0; i < length; ++i, ++slot) {
                final ItemStack itemStack = kitItems[i];
                inventory.setItem(slot, NBTapi.addNBTTag(Gpreview.previewKeys[10], kitName, itemStack));
                if (bypass) {
                    break fill;
                }
                if (!bypass) {
                    continue;
                }
                AdvancedEffect.setFlags(new int[4]);
                break;
            }
            if (YamlFile.GKITS.getBoolean(Gpreview.previewKeys[6])) {
                // The filler carries the same NBT key as kit items, with entry 8 as its value, so
                // a filler in slot 0 still marks the inventory as a preview.
                final ItemStack filler = NBTapi.addNBTTag(Gpreview.previewKeys[10], Gpreview.previewKeys[8], AManager.matchMaterial(YamlFile.GKITS.getString(Gpreview.previewKeys[4]), 1, (byte)YamlFile.GKITS.getInt(Gpreview.previewKeys[11])));
                // Padding starts right after the last kit item and runs to the end; the last-slot
                // item below can overwrite the final filler.
                for (int j = kitItems.length; j < inventory.getSize(); ++j) {
                    inventory.setItem(j, filler);
                    if (bypass) {
                        return;
                    }
                }
            }
        }
        // The last-slot item's material comes from entry 9 with its data byte from entry 0, custom
        // model data from entry 1 (default 0), name from entry 7, and lore lines from entry 5,
        // each coloured by MCI.color.
        if (YamlFile.GKITS.contains(Gpreview.previewKeys[9])) {
            final ArrayList lore = new ArrayList<String>();
            YamlFile.GKITS.getStringList(Gpreview.previewKeys[5]).forEach(line -> lore.add(MCI.color(line)));
            inventory.setItem(inventory.getSize() - 1, new ItemBuilder(AManager.matchMaterial(YamlFile.GKITS.getString(Gpreview.previewKeys[9]), 1, (byte)YamlFile.GKITS.getInt(Gpreview.previewKeys[0]))).setCustomModelData(YamlFile.GKITS.getInt(Gpreview.previewKeys[1], 0)).setName(YamlFile.GKITS.getString(Gpreview.previewKeys[7])).setLore(lore).toItemStack());
        }
        player.openInventory(inventory);
    }
    
    /**
     * With the delay applied, the count is raised to the next multiple of nine, so 11 becomes 18
     * and 61 becomes 63, then 54 after the cap. Otherwise it is raised by at most one.
     */
    private static int getSize(final int itemCount) {
        final boolean applyDelay = Gapi.shouldApplyDelay();
        int size = itemCount;
        while (size % 9 != 0) {
            ++size;
            if (!applyDelay) {
                break;
            }
        }
        return Math.min(size, 54);
    }
    
    private static String colorize(final String s) {
        return ColorUtils.format(s);
    }

    /**
     * Only a one-char array is XORed here with a fixed char; longer arrays are returned unchanged.
     */
    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0012';
        }
        return charArray;
    }

    /**
     * The char at position i is XORed with the seed and key i % 7. Positions 0 and 3 both use key
     * 15, so they shift alike for a given seed.
     */
    private static String decryptString(final int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 15;
                    break;
                case 4:
                    key = 1;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 18;
                    break;
            }
            array[i] ^= (n ^ key);
        }
        return new String(array).intern();
    }
}
