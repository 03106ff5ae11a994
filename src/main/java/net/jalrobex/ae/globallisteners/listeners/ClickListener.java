package net.jalrobex.ae.globallisteners.listeners;

import org.bukkit.entity.Player;

public class ClickListener {

    /** Whether the player's inventory has room for one more item (a free storage slot). */
    public static boolean canTake(Player player) {
        // firstEmpty gives -1 when no storage slot is empty.
        return player.getInventory().firstEmpty() != -1;
    }
}
