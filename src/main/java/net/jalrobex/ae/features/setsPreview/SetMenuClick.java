/*
 * Handles clicks in the set preview menu. A click whose view title matches a configured title is
 * cancelled. If the clicked item also carries a set tag, that set's preview opens for the clicker.
 * keys[0] is the config path of the title, and keys[1] is the NBT key that holds the set name.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SetMenuClick implements Listener {

    private static final String[] keys;

    // Decodes the packed key strings
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(4, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = packed.charAt(pos);
        }
        keys = decoded;
    }

    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null) return;
        if (e.getWhoClicked() == null) return;
        // Clicks outside any inventory or on empty slots are dropped before the title lookup.
        if (e.getClickedInventory() == null) return;

        // The title match ignores case. If the lookup yields null, equalsIgnoreCase returns false
        // and the click is left alone.
        if (!e.getView().getTitle().equalsIgnoreCase(YamlFile.ASETS_PREVIEW.getString(keys[0], null))) return;
        // The click is cancelled before the tag check, so every click in the menu is blocked, even
        // on items without the tag.
        e.setCancelled(true);

        ItemStack clickedItem = e.getCurrentItem();

        if (!NBTapi.contains(keys[1], clickedItem)) return;
        // The tag's stored value is passed on as the set name.
        String set = NBTapi.get(keys[1], clickedItem);
        SetsPreviewCommand.previewSet((Player) e.getWhoClicked(), set);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    /**
     * Index 0 uses 4 ^ 23 = 19; the masks repeat every seven chars.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 23; break;
                case 1: mask = 8; break;
                case 2: mask = 64; break;
                case 3: mask = 4; break;
                case 4: mask = 102; break;
                case 5: mask = 18; break;
                default: mask = 40; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
