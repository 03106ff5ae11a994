/*
 * A scroll that the player drops on an enchanted item in their own inventory. It sorts that item's
 * custom enchantments and, with the rename flag, replaces any earlier bracketed count at the end
 * of the name with the current one.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/** Sorts the custom enchantments of an item and shows how many it has after its name. */
public class TransmogScroll extends AEItem {

    /**
     * Matches a trailing " [digits]", so that a renamed item such as "Sword [3]" loses its old
     * count before the new one is appended.
     */
    private static final String COUNT_SUFFIX = " \\[\\d+]$";

    private static int[] guardFlags;

    protected ItemStack item;

    public TransmogScroll(ConfigurationSection section) {
        super(section);
    }

    @Override
    public ItemStack build() {
        // Builds the stack once from the section and returns that same instance on each later
        // call.
        if (item != null) return item;
        item = new ItemBuilder(section).toItemStack();
        return item;
    }

    @Override
    public void onItemInventoryMerge(InventoryClickEvent event) {
        // Works on copies; the inventory changes only through setCurrentItem and setCursor.
        ItemStack target = event.getCurrentItem().clone();
        ItemStack scroll = event.getCursor().clone();
        if (!Core.canApplyTo(target.getType(), target) || AEAPI.getEnchantmentsOnItem(target).isEmpty()) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        // Cancelled so the click does not also swap or stack the scroll with the target.
        event.setCancelled(true);
        event.setCurrentItem(applyTransmog(target, true));
        // One scroll is used; any rest of the stack is given back to the player before the cursor
        // is cleared.
        if (scroll.getAmount() > 1) {
            scroll.setAmount(scroll.getAmount() - 1);
            AManager.giveItem(player, scroll);
        }
        event.setCursor(null);
    }

    /**
     * Sorts the item's enchantment lore; with {@code rename}, the item's name ends with the number of its custom
     * enchantments, in square brackets, in place of an earlier count.
     */
    public static ItemStack applyTransmog(ItemStack item, boolean rename) {
        AEAPI.organizeEnchants(item);
        ItemMeta meta = item.getItemMeta();
        if (!rename || meta == null) {
            return item;
        }
        String name = meta.hasDisplayName() ? meta.getDisplayName() : ASManager.formatMaterialName(item.getType().name());
        // A name of "Sword [3]" on an item with five custom enchantments becomes "Sword [5]".
        meta.setDisplayName(name.replaceAll(COUNT_SUFFIX, "") + " [" + AEAPI.getEnchantmentsOnItem(item).size() + "]");
        item.setItemMeta(meta);
        return item;
    }

    public static int[] getGuardFlags() {
        return guardFlags;
    }
}
