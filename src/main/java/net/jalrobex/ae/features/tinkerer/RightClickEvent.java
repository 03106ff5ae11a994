/*
 * Handles a right-click with the item in hand, checking in order for a group's right-click book, a
 * tinkerer reward with experience, mystery dust, then each group's secret dust; the first match
 * decides the outcome. A match takes one item from the hand and cancels the event, then adds the
 * experience or gives the revealed item. With no match the event and the item are left untouched.
 */
package net.jalrobex.ae.features.tinkerer;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ExperienceManager;
import net.jalrobex.ae.utils.ItemInHand;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Right-clicking an item: a right-click book gives a book of its group, the tinkerer's reward gives its experience,
 * mystery dust and a group's secret dust become magic dust.
 */
public class RightClickEvent {

    public static void onPlayerUse(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemInHand hand = new ItemInHand(player);
        ItemStack item = hand.get();
        if (!AManager.isValid(item)) {
            return;
        }
        ItemStack revealed = null;
        // Read for every item and checked again after the branches, so a positive amount on its
        // own is enough to consume the item.
        int experience = TinkererItems.getOutputAmount(item);
        AdvancedGroup bookGroup = RightClickBook.getGroup(item);
        if (bookGroup != null) {
            List<AdvancedEnchantment> offered = AEnchants.getGroupList(bookGroup).stream()
                    .filter(AdvancedEnchantment::isAvailableFromEnchanter).collect(Collectors.toList());
            // A group with no enchantments available from the enchanter returns here without
            // consuming the book.
            if (offered.isEmpty()) {
                return;
            }
            AdvancedEnchantment enchant = offered.get(ThreadLocalRandom.current().nextInt(offered.size()));
            // The second entry of RandomChances.generate is passed as success and the first as
            // failure.
            int[] chances = RandomChances.generate();
            // The level is uniform from 1 to getLevels: with 3 levels, nextInt(3) gives 0 to 2,
            // and adding 1 gives 1 to 3.
            revealed = BookMaker.createABook(new APloppableEnchantment(chances[1], chances[0], enchant,
                    ThreadLocalRandom.current().nextInt(enchant.getLevels()) + 1, player));
        } else if (experience > 0) {
            ExperienceManager experienceManager = new ExperienceManager(player);
            experienceManager.setTotalExperience(experienceManager.getTotalExperience() + experience);
        } else if (item.isSimilar(TinkererItems.mysteryDust())) {
            AdvancedGroup group = AdvancedGroup.getRandomGroup();
            // Mystery dust becomes magic dust of a random group, at that group's mystery dust
            // chance.
            revealed = TinkererItems.magicDustNonRandom(group, group.getMysteryDustChance());
        } else {
            // Groups are tried in map order, and the first whose secret dust matches the item
            // wins.
            for (AdvancedGroup group : AdvancedGroup.getGroups().values()) {
                if (item.isSimilar(TinkererItems.secretDust(group))) {
                    revealed = TinkererItems.magicDust(group);
                    break;
                }
            }
        }
        // Nothing matched, so the event is not cancelled and the item stays in the hand.
        if (revealed == null && experience <= 0) {
            return;
        }
        event.setCancelled(true);
        // A stack loses one item and is written back to the hand, while a single item empties the
        // hand.
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
            hand.set(item);
        } else {
            hand.set(new ItemStack(Material.AIR));
        }
        if (revealed != null) {
            AManager.giveItem(player, revealed);
        }
    }
}
