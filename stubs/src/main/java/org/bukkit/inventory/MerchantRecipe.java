// Stand-in for the Bukkit API's MerchantRecipe.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class MerchantRecipe {

    private final List<ItemStack> ingredients = new ArrayList<>();
    private boolean experienceReward;
    private int villagerExperience;
    private float priceMultiplier;

    /**
     * The result, uses and maxUses arguments are dropped in this stub, unlike Bukkit, which keeps
     * them for its getters.
     */
    public MerchantRecipe(ItemStack result, int uses, int maxUses, boolean experienceReward, int villagerExperience,
            float priceMultiplier) {
        this.experienceReward = experienceReward;
        this.villagerExperience = villagerExperience;
        this.priceMultiplier = priceMultiplier;
    }

    public void addIngredient(ItemStack item) {
        if (ingredients.size() >= 2) {
            throw new IllegalArgumentException("MerchantRecipe can only have 2 ingredients");
        }
        ingredients.add(item.clone());
    }

    public boolean hasExperienceReward() {
        return experienceReward;
    }

    public int getVillagerExperience() {
        return villagerExperience;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }
}
