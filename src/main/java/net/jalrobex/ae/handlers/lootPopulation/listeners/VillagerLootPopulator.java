package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.VillagerAcquireTradeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;

public class VillagerLootPopulator implements Listener {
    @EventHandler
    public void onVillagerAcquireTradeEvent(VillagerAcquireTradeEvent e) {
        int[] lootState = WorldLootPopulator.getLootState();
        LootType lootType = Core.getPopulationHandler().getVillagerLootMap().getRandomLoot();
        if(lootType == null) {
            return;
        }

        MerchantRecipe vanillaRecipe = e.getRecipe();

        ItemStack loot = Core.getPopulationHandler().getLoot(LootMapType.VILLAGER, lootType);

        MerchantRecipe newRecipe = new MerchantRecipe(loot, 0, 1,
                vanillaRecipe.hasExperienceReward(),
                vanillaRecipe.getVillagerExperience(),
                vanillaRecipe.getPriceMultiplier());

        int emeraldRequirement = ThreadLocalRandom.current().nextInt(10) + 5;
        ItemStack emerald = new ItemStack(Material.EMERALD, emeraldRequirement);
        newRecipe.addIngredient(emerald);

        ItemStack tradeMaterial = Core.getPopulationHandler().getVillagerTradeItem(loot);

        if (tradeMaterial == null) {
            return;
        }

        newRecipe.addIngredient(tradeMaterial);

        e.setRecipe(newRecipe);

        if (lootState == null) {
            AdvancedEffect.setFlags(new int[1]);
        }
    }
}
