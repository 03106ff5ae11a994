/*
 * Installs a new enchant editor handler on the shared config editor menu, then opens that
 * handler's main menu for the player.
 */
package net.jalrobex.ae.handlers.commands.editor;

import net.jalrobex.ae.impl.utils.editor.ConfigEditorMenu;

import org.bukkit.entity.Player;

public class EditorCommand {

    public static void openForPlayer(Player player) {
        ConfigEditorMenu.setHandler(new EnchantsEditorHandler());

        // Reads back the handler just set, so the handler must be installed before this call.
        ConfigEditorMenu.getHandler().openMainMenu(player);
    }
}
