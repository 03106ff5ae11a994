// Stand-in for the Bukkit API's FurnaceRecipe: a source material smelted into a result.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class FurnaceRecipe implements Recipe {

    private final NamespacedKey key;
    private final ItemStack output;
    private final ItemStack ingredient;
    private final float experience;
    private final int cookingTime;

    public FurnaceRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
        this.key = key;
        this.output = result.clone();
        this.ingredient = new ItemStack(source);
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ItemStack getInput() {
        return ingredient.clone();
    }

    @Override
    public ItemStack getResult() {
        return output.clone();
    }

    public float getExperience() {
        return experience;
    }

    public int getCookingTime() {
        return cookingTime;
    }
}
