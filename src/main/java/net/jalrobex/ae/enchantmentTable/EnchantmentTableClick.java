/*
 * Adds custom enchantments to an item when a player enchants it at an enchanting table, on top of
 * the vanilla enchantments the event carries. onEnchant rolls against the configured chance and
 * works out which offer tier was taken. It then writes the event's vanilla enchantments into the
 * item's meta and draws random custom enchants for that tier while the item still has free slots.
 * On newer server versions the tier comes from a cost string kept as metadata on the enchanter,
 * which is removed once read. The outcome is announced through an AdvancedEnchantItemEvent and put
 * into the table's item slot.
 */
package net.jalrobex.ae.enchantmentTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.AdvancedEnchantItemEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentTableClick implements Listener {
    /**
     * HIGHEST priority with ignoreCancelled means the item is changed only for enchants that
     * earlier listeners let through.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEnchant(EnchantItemEvent event) {
        int level = 0;
        AdvancedEffect[] effects = ETableHandler.getEffectTable();
        int chance = ETableHandler.getTableHandler().getCustomEnchantChance();
        AdvancedEffect[] vanillaB = effects;
        // nextInt(100) + 1 gives 1..100, so with a chance of 30 the rolls 31..100 return early and
        // 30 of 100 outcomes continue; a chance of 100 or more always passes, and 0 or less never
        // does.
        if (ThreadLocalRandom.current().nextInt(100) + 1 > chance) return;

        int exp = event.getExpLevelCost();

        // Items whose material name contains the first looked-up string get no custom enchants
        // from this listener.
        if (event.getItem().getType().name().contains(lookupStrings[0]))
            return;

        if (MinecraftVersion.isNew()) {
            if (!event.getEnchanter().hasMetadata(lookupStrings[1])) {
                return;
            }
            // The stored value is removed as soon as it is read, so the next enchant cannot pick
            // up a stale cost string.
            String costs = event.getEnchanter().getMetadata(lookupStrings[1]).get(0).asString();
            event.getEnchanter().removeMetadata(lookupStrings[1], Core.getInstance());
            // split("") yields one element per character, so each character is treated as one
            // offer cost; for "123" and a paid cost of 2, slot 1 matches and the tier becomes 1.
            String[] parts = costs.split("");
            if (vanillaB != null) {
                // the offer slot is the last one whose cost matches the paid level
                for (int slot = 0; slot < parts.length; slot++) {
                    if (AManager.parseInt(parts[slot]) == exp) {
                        level = slot;
                    }
                }
            } else if (parts.length == 0) {
                // Fallback thresholds map the paid cost to a tier: above 16 gives 3, below 9 gives
                // 1, and 9..16 gives 2, so a cost of 12 gives tier 2.
                if (event.getExpLevelCost() > 16) {
                    level = 3;
                } else if (event.getExpLevelCost() < 9) {
                    level = 1;
                } else {
                    level = 2;
                }
            }
        } else {
            // Older versions keep no stored costs, so the tier comes only from the paid cost,
            // using the same thresholds.
            if (event.getExpLevelCost() > 16) {
                level = 3;
            } else if (event.getExpLevelCost() < 9) {
                level = 1;
            } else {
                level = 2;
            }
        }

        ItemStack item = event.getItem();
        ItemMeta meta = item.getItemMeta();
        // Vanilla enchants are added with the level restriction ignored, so levels above the
        // normal maximum are kept. The meta is written back after the last entry so that the
        // free-slot count below already sees these enchants.
        Iterator<Map.Entry<Enchantment, Integer>> entries = event.getEnchantsToAdd().entrySet().iterator();
        while (true) {
            if (entries.hasNext()) {
                Map.Entry<Enchantment, Integer> entry = entries.next();
                meta.addEnchant(entry.getKey(), entry.getValue(), true);
                if (vanillaB == null) break;
                continue;
            }
            item.setItemMeta(meta);
            break;
        }
        // Each applied custom enchant uses up one free slot, so the item never receives more
        // custom enchants than it has room for.
        int freeSlots = NBTapi.getFreeSlots(item);

        // The number of custom enchants to draw depends on the tier worked out above.
        int count = ETableHandler.getTableHandler().getCount(level);

        Map<AdvancedEnchantment, Integer> map = new HashMap<>();
        for (AdvancedEnchantment enchant : ETableHandler.getTableHandler().getRandomEnchants(item, count)) {
            if (freeSlots <= 0) break;

            // The level is picked uniformly from the enchant's level list, so a list of [1, 2, 3]
            // gives each level a one-in-three chance.
            int enchantLevel = randomEnchantLevel(enchant);
            map.put(enchant, enchantLevel);
            // applyEnchant returns the item to keep, so item is reassigned and later enchants
            // stack onto that result.
            item = AEAPI.applyEnchant(enchant.getPath(), enchantLevel, item);
            freeSlots--;

            if (vanillaB == null) {
                break;
            }
        }

        // The map records each applied enchant with its level for the listeners of the custom
        // event; it is cleared once the call returns.
        AdvancedEnchantItemEvent enchantEvent = new AdvancedEnchantItemEvent(event.getEnchanter(), item, map);
        Bukkit.getPluginManager().callEvent(enchantEvent);
        map.clear();

        // Slot 0 of the table view holds the item being enchanted, so the enchanted result
        // replaces it there.
        event.getView().setItem(0, item);
    }

    private int randomEnchantLevel(AdvancedEnchantment enchant) {
        // The level list must not be empty, because ThreadLocalRandom.nextInt(0) throws
        // IllegalArgumentException.
        return enchant.getLevelList().get(ThreadLocalRandom.current().nextInt(enchant.getLevelList().size()));
    }

    /**
     * Holds two entries filled by the static block: index 0 is matched against material names and
     * index 1 is the metadata key for the stored costs.
     */
    private static final String[] lookupStrings;

    static {
        // Walks packed data in which each chunk is followed by a character giving the next chunk's
        // length; the first chunk is 4 long, and every chunk is decoded into the next slot.
        String[] s = new String[2];
        int i = 0;
        int j = "".length();
        char c = '\004';
        int k = -1;
        for (; ; ) {
            k++;
            String str = "".substring(k, k + c);
            s[i++] = decodeString(109, prepareChars(str));
            if ((k += c) >= j)
                break;
            c = "".charAt(k);
        }
        lookupStrings = s;
    }

    private static char[] prepareChars(String value) {
        char[] chars = value.toCharArray();
        // Values shorter than two characters get an extra XOR on their only character before
        // decoding; longer values pass through unchanged.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x3);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        // Each character is XORed in place with key XOR a mask chosen by its position mod 7, and
        // the result is interned.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
