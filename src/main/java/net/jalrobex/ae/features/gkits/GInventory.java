/*
 * Builds a kits menu sized from the number of kits, puts each kit's display item at its configured
 * slot tagged with the kit name, and opens it for the player.
 */
package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * The kits menu: one icon a kit ({@code kits.<kit>.display}, at {@code kits.<kit>.slot}), tagged with the kit's
 * name; GClick handles the clicks.
 */
public class GInventory {

    /**
     * NBT key that marks a menu icon with its kit's name; package-private, so it is shared within
     * the gkits package.
     */
    static final String KIT_TAG = "gkit";

    public static void openForPlayer(Player player) {
        int size = AManager.getResponsiveInventorySize(YamlFile.GKITS.getKeys(GKitBuilder.KITS).size());
        Inventory inventory = Bukkit.createInventory(null, size, MCI.color(YamlFile.GKITS.getString("title", "")));
        int next = 0;
        for (String kit : YamlFile.GKITS.getKeys(GKitBuilder.KITS)) {
            String path = GKitBuilder.KITS + "." + kit;
            ConfigurationSection display = YamlFile.GKITS.getConfigSection(path + ".display");
            if (display == null) {
                continue;
            }
            // Without a slot key a kit takes the slot after the last placed one: kits a (no slot),
            // b (slot 5) and c (no slot) land at 0, 5 and 6.
            int slot = YamlFile.GKITS.getInt(path + ".slot", next);
            // Out-of-range slots are skipped and, like a missing display, leave next unchanged; a
            // later kit on an already used slot replaces the earlier icon.
            if (slot < 0 || slot >= size) {
                continue;
            }
            inventory.setItem(slot, new ItemBuilder(display).addNBTTag(KIT_TAG, kit).toItemStack());
            next = slot + 1;
        }
        player.openInventory(inventory);
    }
}
