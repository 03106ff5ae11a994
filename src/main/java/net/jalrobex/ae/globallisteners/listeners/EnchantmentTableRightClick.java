/*
 * Opens the Enchanter menu in place of normal block use when a player right-clicks a block whose
 * type matches tableMaterial according to AManager.isMaterialSimilar. tableMaterial is built once
 * in the static block with the same per-index XOR scheme as the other listeners, using key 4 and a
 * seven-value mask cycle.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class EnchantmentTableRightClick implements Listener {
    private static final String tableMaterial;
    static {
        String string = "";
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            // A one-char string gets an extra XOR with 0x40, the same value as the mask for slot
            // 6.
            chars[0] = (char)(chars[0] ^ 0x40);
        }
        int length = chars.length;
        char[] buffer = chars;
        int key = 4;
        int index = 0;
        while (length > index) {
            int current = buffer[index];
            int slot = index % 7;
            int mask = slot == 0 ? 110 : (slot == 1 ? 0x50:  (slot == 2 ? 0x2D  : (slot == 3 ? 0x5C : (slot == 4 ? 88 : (slot == 5 ? 0x46 : 64)))));
            buffer[index] = (char)(current ^ (key ^ mask));
            ++index;
        }
        tableMaterial = new String(buffer).intern();
    }

    @EventHandler
    public void onRightClick(PlayerInteractEvent e) {
        if (!e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) return;
        // Guards the getType call below, since the action check alone does not dereference the
        // block.
        if (e.getClickedBlock() == null) return;
        if (!AManager.isMaterialSimilar(e.getClickedBlock().getType(), tableMaterial)) return;

        // Cancelling stops the block's own use, so only the Enchanter menu opens.
        e.setCancelled(true);
        Enchanter.openForPlayer(e.getPlayer());
    }
}
