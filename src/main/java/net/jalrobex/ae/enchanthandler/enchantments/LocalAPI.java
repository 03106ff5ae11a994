package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.Locale;

import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalAPI {
    public static boolean isEnchantment(String enchantName) {
        return YamlFile.ENCHANTMENTS.contains(enchantName);
    }

    public static boolean isVanillaEnchant(String enchantName) {
        return VanillaEnchants.displayNameToEnchant(enchantName, false) != null;
    }

    /**
     * @param enchantName name of the enchantment to get if it exists or null
     * @return null or AdvancedEnchantment instance if it exists
     */
    @Nullable
    public static AdvancedEnchantment getEnchantmentFromName(@NotNull String enchantName) {
        return AEnchants.matchEnchant(enchantName.toLowerCase(Locale.ROOT));
    }

    /**
     *
     * @param item is the item to get the enchantment from
     * @return null or AdvancedEnchantment instance if AE enchantment is found on provided item
     */
    @Nullable
    public static AdvancedEnchantment getEnchantmentFromItem(@NotNull ItemStack item) {
        return AEnchants.matchEnchant(item);
    }


    public static boolean isValidForEnchantments(@NotNull ItemStack item) {
        return AManager.isValid(item) && NBTapi.hasEnchantments(item);
    }
}
