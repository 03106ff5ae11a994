/*
 * Declares what a config editor front end supplies: colours, whether new entries may be added, and
 * building or opening ConfigEditorGui views for a player, optionally at a path.
 */
package net.jalrobex.ae.impl.utils.editor;

import org.bukkit.entity.Player;

public interface ConfigEditorHandler {

    boolean canCreateNewEntries();

    String getGlassColor();

    String getTextColor();

    ConfigEditorGui create(String str, Player player);

    ConfigEditorGui updateFiles(KeyInfo keyInfo, Player player, String path, String value);

    void openMainMenu(Player player);

    ConfigEditorGui openEditor(KeyInfo keyInfo, Player player);

    ConfigEditorGui openEditor(KeyInfo keyInfo, Player player, String path);
}
