/*
 * The book is applied only after a series of checks, each of which can end the attempt. The book
 * must be a custom one and the target must not be. The enchantment must be enabled and fit the
 * item, must raise the current level, and must have its required enchants present. No kept
 * enchantment may blacklist it, and a new enchantment needs a free slot. An EnchantApplyEvent then
 * lets other code cancel the attempt. Otherwise one book is used up, and a success roll, then a
 * failure roll, decides what replaces the item. The armour and hold triggers are told of the swap
 * before it is made.
 */
package net.jalrobex.ae.globallisteners.items;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.EnchantApplyEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

/** Puts the enchantment of a custom book held on the cursor on the item clicked in the player's own inventory. */
public class EnchantBookListener extends AEListener {

    @Override
    protected void process(InventoryClickEvent e, ItemStack book, ItemStack item, Player p) {
        if (!AEAPI.isCustomEnchantBook(book) || AEAPI.isCustomEnchantBook(item)) return;
        AdvancedEnchantment enchantment = AEnchants.matchEnchant(book);
        int level = AEAPI.getBookEnchantmentLevel(book);
        if (enchantment == null || !enchantment.isEnabled() || !enchantment.canBeApplied(item.getType())) return;

        // Enchantments on the item keyed by path with their levels.
        Map<String, Integer> present = NBTapi.getEnchantmentsMap(item);
        boolean upgrade = present.containsKey(enchantment.getPath());
        // A book at or below the present level is refused: level 3 on the item and a level 3 book
        // stops here, while a level 4 book goes on as an upgrade.
        if (present.getOrDefault(enchantment.getPath(), 0) >= level) return;
        for (Map.Entry<String, Integer> required : enchantment.getRequiredEnchants().entrySet()) {
            // A missing required enchantment counts as -1, so it fails any required level of 0 or
            // more.
            if (present.getOrDefault(required.getKey(), -1) < required.getValue()) return;
        }
        List<String> removed = enchantment.getRemovedEnchants();
        boolean removesOtherEnchants = false;
        // Enchantments this one removes are exempt from the blacklist check and set the flag
        // passed to the event.
        for (String name : present.keySet()) {
            if (removed.contains(name)) {
                removesOtherEnchants = true;
                continue;
            }
            AdvancedEnchantment other = AEnchants.matchEnchant(name);
            if (other.isBlacklisted(enchantment) || enchantment.isBlacklisted(other)) return;
        }
        // Only a new enchantment needs a free slot; an upgrade reuses its own.
        if (!upgrade && NBTapi.getFreeSlots(item) <= 0) return;

        EnchantApplyEvent applyEvent = new EnchantApplyEvent(p, item, e.getSlot(), enchantment, level, book, removesOtherEnchants);
        Bukkit.getPluginManager().callEvent(applyEvent);
        if (applyEvent.isCancelled()) return;

        // Cancelling the click keeps the vanilla swap of cursor and slot from happening.
        e.setCancelled(true);
        p.setItemOnCursor(null);
        if (book.getAmount() > 1) {
            book.setAmount(book.getAmount() - 1);
            p.setItemOnCursor(book);
        }

        ThreadLocalRandom rnd = ThreadLocalRandom.current();
        ItemStack result = item.clone();
        // nextInt(100) gives 0-99, so a success of 75 wins on 75 values. The failure roll is a
        // second draw made only after a miss. When both miss, the code returns with the book
        // already used and the item unchanged.
        if (rnd.nextInt(100) < AEAPI.getSuccessOnBook(book)) {
            for (String name : removed) {
                if (present.containsKey(name)) result = NBTapi.removeEnchantment(name, result);
            }
            // a level raised takes no new slot
            result = AEAPI.applyEnchant(enchantment.getPath(), level, result, upgrade);
        } else if (rnd.nextInt(100) < AEAPI.getFailureOnBook(book)) {
            // A failed apply removes a white scroll if there is one; without one the item is
            // replaced by nothing.
            result = AEAPI.hasWhiteScroll(result) ? AEAPI.removeWhiteScroll(result) : null;
        } else {
            return;
        }

        // Triggers get both the old and the new item. A raw slot 45 in the player's own view is
        // the offhand, checked only on versions numbered 190 or higher.
        int rawSlot = e.getRawSlot();
        ArmorType armorType = ArmorType.fromSlot(rawSlot);
        if (armorType != null) {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, item, result, armorType);
        } else if (p.getInventory().getHeldItemSlot() == e.getSlot()) {
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p, item, result);
        } else if (MinecraftVersion.getVersionNumber() >= 190 && rawSlot == 45) {
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, item, result);
        }
        e.setCurrentItem(result);

        if (p.getGameMode() == GameMode.CREATIVE)
            creativeWarn(p);
    }
}
