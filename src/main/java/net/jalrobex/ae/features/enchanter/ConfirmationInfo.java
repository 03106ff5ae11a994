package net.jalrobex.ae.features.enchanter;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

/** A purchase waiting for the player's confirmation; it is paid by the enchanter slot alone (PaymentHandler.buyForEnchanter). */
public class ConfirmationInfo {

    private final int slot;

    public ConfirmationInfo(UUID player, ItemStack item, int slot, int price, String method) {
        this.slot = slot;
    }

    /**
     * The slot given at construction; it never changes.
     */
    public int getSlot() {
        return slot;
    }
}
