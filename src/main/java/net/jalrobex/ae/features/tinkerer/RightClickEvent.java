package net.jalrobex.ae.features.tinkerer;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/** Right-clicking a dust from the tinkerer reveals it: mystery dust and a group's secret dust become magic dust. */
public class RightClickEvent {

    public static void onPlayerUse(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemInHand hand = new ItemInHand(player);
        ItemStack item = hand.get();
        if (!AManager.isValid(item)) {
            return;
        }
        ItemStack revealed = null;
        if (item.isSimilar(TinkererItems.mysteryDust())) {
            AdvancedGroup group = AdvancedGroup.getRandomGroup();
            revealed = TinkererItems.magicDustNonRandom(group, group.getMysteryDustChance());
        } else {
            for (AdvancedGroup group : AdvancedGroup.getGroups().values()) {
                if (item.isSimilar(TinkererItems.secretDust(group))) {
                    revealed = TinkererItems.magicDust(group);
                    break;
                }
            }
        }
        if (revealed == null) {
            return;
        }
        event.setCancelled(true);
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
            hand.set(item);
        } else {
            hand.set(new ItemStack(Material.AIR));
        }
        AManager.giveItem(player, revealed);
    }
}
