package net.jalrobex.ae.features.tinkerer;

import java.util.Map;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;

/**
 * What the tinkerer pays for an item: each custom enchantment (or a custom book's enchantment) is worth its level
 * times its group's rarity, each vanilla enchantment its level.
 */
public class TinkererFormula {

    public static int getAmountForItem(ItemStack item) {
        int amount = 0;
        for (int level : item.getEnchantments().values()) {
            amount += level;
        }
        // A custom book is valued by its own enchantment only, added to any vanilla levels; custom
        // enchantments stored on the book are not summed again. For example, level 3 in a group of
        // rarity 2 adds 6.
        if (AEAPI.isCustomEnchantBook(item)) {
            return amount + worth(AEAPI.getBookEnchantment(item), AEAPI.getBookEnchantmentLevel(item));
        }
        for (Map.Entry<String, Integer> enchantment : NBTapi.getEnchantmentsMap(item).entrySet()) {
            amount += worth(enchantment.getKey(), enchantment.getValue());
        }
        return amount;
    }

    private static int worth(String enchantment, int level) {
        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(enchantment);
        // Names that match no enchantment are worth 0 rather than failing.
        return advancedEnchantment == null ? 0 : level * advancedEnchantment.getGroup().getRarity();
    }
}
