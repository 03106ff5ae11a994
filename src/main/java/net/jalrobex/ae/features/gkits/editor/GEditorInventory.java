/*
 * Builds and opens a 27-slot chest menu for editing one named kit, shown to a single player. The
 * menu has glass dividers, a chest that names the kit, buttons to edit contents, edit settings or
 * delete, and glass in every slot left empty. All menu text comes from a string table that the
 * static block unpacks once when the class loads. Items are built fresh on each open, so nothing
 * is shared between menus except the constant slot list and the table.
 */
package net.jalrobex.ae.features.gkits.editor;

import java.util.Arrays;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorInventory {

    /**
     * The kit name goes into the menu title and the chest's display name; it is not checked here.
     */
    private final String kit;
    private final Player player;

    /**
     * With nine slots per row, these are columns 3 and 7 of rows 0 to 2: 3, 12 and 21 are column
     * 3, and 7, 16 and 25 are column 7.
     */
    private final static List<Integer> slotsWhite = Arrays.asList(3, 7, 12, 16, 21, 25);

    /**
     * Filled by the static block, then read only by index; each index maps to one fixed label or
     * lore line.
     */
    private static final String[] STRINGS;

    // Unpacks the encoded string table: two packed blocks, each split into length-prefixed parts
    static {
        String[] decoded = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '&';
        int index = -1;
        int key = 13;
        boolean secondBlock = false;
        while (true) {
            index++;
            String part = packed.substring(index, index + partLength);
            decoded[count++] = decode(key, toChars(part));
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0017';
            index = -1;
            key = 114;
        }
        STRINGS = decoded;
    }

    public GEditorInventory(Player player, String kitName) {
        this.kit = kitName;
        this.player = player;
    }

    public void openInventory() {
        // The title is the table prefix followed by the kit name, so the name can be read back
        // from the view title.
        Inventory inventory = Bukkit.createInventory(null, 27, STRINGS[9] + kit);

        ItemStack glass = AManager.matchMaterial(STRINGS[7], 1, 15 );
        ItemMeta glassMeta = glass.getItemMeta();
        // A single-space name makes the filler pane show no visible label.
        glassMeta.setDisplayName(" ");
        String token= Book.getToken();
        glass.setItemMeta(glassMeta);

        // When the token from Book is null, all six dividers and the four buttons are placed; a
        // non-null token stops after the first divider.
        fill: {
            for (int slotOfGlass : slotsWhite) {
                inventory.setItem(slotOfGlass, glass);
                if (token != null) break fill;
            }

            // Slot 10 is row 1, column 1, left of the dividers; slots 13 to 15 sit between the two
            // divider columns.
            inventory.setItem(10, getCurrentlyEditing());
            inventory.setItem(13, getEditContent());
            inventory.setItem(14, getEditSettings());
            inventory.setItem(15, getDeleteGKit());
        }

        open: {
            // Fills only empty slots, so the ten placed items stay. That leaves 27 − 10 = 17
            // slots, which get the filler pane.
            for (int i = 0; i < 27; i++) {
                if (token != null) break open;
                ItemStack is = inventory.getItem(i);
                if (is == null) {
                    inventory.setItem(i, glass);
                }
            }

            player.openInventory(inventory);
        }

        if (AdvancedEffect.getValue() != null) {
            Book.setToken(STRINGS[4]);
        }
    }


    /**
     * Builds the info item: the chest's name carries the kit name, and its lore starts with a
     * blank spacer line.
     */
    private ItemStack getCurrentlyEditing() {
        ItemStack is = new ItemStack(Material.CHEST);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(STRINGS[14] + kit);
        List<String> lore = Arrays.asList("",
                STRINGS[1],
                STRINGS[13],
                STRINGS[12],
                STRINGS[2]
        );
        im.setLore(lore);
        is.setItemMeta(im);
        return is;
    }

    private ItemStack getEditContent() {
        ItemStack is = new ItemStack(Material.ENDER_CHEST);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(STRINGS[3]);
        List<String> lore = Arrays.asList("",
                STRINGS[15],
                STRINGS[0]
        );
        im.setLore(lore);
        is.setItemMeta(im);
        return is;
    }

    private ItemStack getEditSettings() {
        ItemStack is = new ItemStack(Material.ANVIL);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(STRINGS[8]);
        List<String> lore = Arrays.asList("",
                STRINGS[6]

        );
        im.setLore(lore);
        is.setItemMeta(im);
        return is;
    }

    private ItemStack getDeleteGKit() {
        ItemStack is = new ItemStack(Material.REDSTONE_BLOCK);
        ItemMeta im = is.getItemMeta();
        im.setDisplayName(STRINGS[5]);
        List<String> lore = Arrays.asList("",
                STRINGS[11],
                STRINGS[10]
        );
        im.setLore(lore);
        is.setItemMeta(im);
        return is;
    }

    /**
     * Only a one-character part gets the extra XOR. Longer parts are returned as they are, before
     * the positional step.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with one of seven masks, chosen by position modulo
     * 7. So characters 0 and 7 use the same mask.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
