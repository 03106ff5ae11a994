package net.jalrobex.ae.features.enchanter;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/** A purchase waiting for the player's confirmation: the enchanter slot bought, its item, price and payment method. */
public class ConfirmationInfo {

    private final UUID player;
    private final ItemStack item;
    private final int slot;
    private final int price;
    private final String method;

    public ConfirmationInfo(UUID player, ItemStack item, int slot, int price, String method) {
        this.player = player;
        this.item = item;
        this.slot = slot;
        this.price = price;
        this.method = method;
    }

    public int getSlot() {
        return slot;
    }
}
