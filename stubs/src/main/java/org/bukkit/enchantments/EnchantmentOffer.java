// Stand-in for the Bukkit API's EnchantmentOffer.
package org.bukkit.enchantments;

public interface EnchantmentOffer {

    int getCost();

    void setCost(int cost);
}
