/*
 * Contract for a named currency that can read, take from and add to a player's balance.
 */
package net.jalrobex.ae.impl.utils.economy;

import org.bukkit.entity.Player;

public interface AdvancedEconomy {

    String getName();

    boolean chargeUser(Player player, double amount);

    double getBalance(Player player);

    boolean giveUser(Player player, double amount);
}
