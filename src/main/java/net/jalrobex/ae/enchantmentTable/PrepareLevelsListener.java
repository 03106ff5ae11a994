/*
 * Records the enchanting-table offers shown to a player and can reprice them. Before the offers
 * appear, onPreEnchant cancels the preparation for items that already carry a custom book
 * enchantment. Otherwise it replaces each non-null offer's cost with the configured per-slot price
 * when custom pricing is on, and appends every cost into one string. That string is stored as
 * metadata on the enchanter under a key decoded at class load, for a later enchant step to read
 * back.
 */
package net.jalrobex.ae.enchantmentTable;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.enchantments.EnchantmentOffer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.PrepareItemEnchantEvent;
import org.bukkit.metadata.FixedMetadataValue;

public class PrepareLevelsListener implements Listener {
    private static final String offersKey;

    static {
        offersKey = decodeString(3, prepareChars(""));
    }


    /**
     * MONITOR priority runs after the other listeners, so the costs recorded are those left after
     * their changes, plus any repricing done here.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPreEnchant(PrepareItemEnchantEvent event) {
        AdvancedEffect[] effects = ETableHandler.getEffectTable();
        StringBuilder offers = new StringBuilder();
        AdvancedEffect[] vanillaB = effects;

        // Cancel if book has AEnchant
        if (AEAPI.getBookEnchantment(event.getItem()) != null) {
            event.setCancelled(true);
            return;
        }

        // Unavailable offer slots are null and are skipped, so only shown offers add to the cost
        // string, in slot order.
        for (int i = 0; i < event.getOffers().length; i++) {
            EnchantmentOffer offer = event.getOffers()[i];
            if (vanillaB == null) return;
            if (offer == null && vanillaB != null) continue;
            if (ETableHandler.getTableHandler().isCustomPricing()) {
                // The price is looked up by slot index (0..2), so each of the three offers can
                // have its own configured cost.
                offer.setCost(ETableHandler.getTableHandler().getPrice(i));
            }
            event.getOffers()[i] = offer;
            offers.append(offer.getCost()).append("");
        }

        // The value is tied to this plugin's instance, and setting it again replaces the previous
        // string for the same key.
        event.getEnchanter().setMetadata(offersKey, new FixedMetadataValue(Core.getInstance(), offers.toString()));
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x44);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        // Each character is XORed in place with key XOR a mask chosen by its position mod 7, and
        // the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 40;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
