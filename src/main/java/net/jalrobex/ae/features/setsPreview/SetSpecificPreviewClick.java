/*
 * Cancels any click in a view whose title matches a configured string, then calls
 * SetsPreviewCommand.openMenu for the clicker.
 */
package net.jalrobex.ae.features.setsPreview;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class SetSpecificPreviewClick implements Listener {

    /**
     * Config key decoded once at class load with seed 56.
     */
    private static final String previewKey = decode(56, toChars(""));
    @EventHandler
    public void onMenuClick(InventoryClickEvent e) {
        if (e.getCurrentItem() == null) return;
        if (e.getWhoClicked() == null) return;
        if (e.getClickedInventory() == null) return;

        String title = e.getView().getTitle();
        // Any exception from the lookup or the comparison ends handling without cancelling the
        // click.
        try {
            if (!title.equalsIgnoreCase(YamlFile.ASETS_PREVIEW.getString(previewKey, null))) return;
        } catch (Exception ignored) {
            return;
        }
        // Unlike SetMenuClick, no item check follows, so a click on any non-empty slot opens the
        // menu.
        e.setCancelled(true);

        SetsPreviewCommand.openMenu((Player) e.getWhoClicked(), true);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /**
     * Index 0 uses 56 ^ 35 = 27, and index 7 reuses it.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 35; break;
                case 1: mask = 73; break;
                case 2: mask = 88; break;
                case 3: mask = 122; break;
                case 4: mask = 125; break;
                case 5: mask = 101; break;
                default: mask = 100; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
