// Stand-in for the Bukkit API's FurnaceRecipe: a source material smelted into a result.
package org.bukkit.inventory;

public interface FurnaceRecipe extends Recipe {

    ItemStack getInput();
}
