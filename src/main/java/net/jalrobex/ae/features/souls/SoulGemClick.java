/*
 * Applies a soul gem held on the cursor to the clicked item. When the gem carries the NBT key and
 * the item passes the souls and applicability checks, it fires a cancellable SoulApplyEvent. It
 * then adds the gem's souls to the item and uses up one gem.
 */
package net.jalrobex.ae.features.souls;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.SoulApplyEvent;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulGemClick implements Listener {
    private static final String nbtKey = decodeString(44, toCharBuffer(""));

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCursor() == null) return;

        // Both are copies, so edits here reach the inventory only through setCursor and
        // setCurrentItem.
        ItemStack gem = e.getCursor().clone();
        ItemStack clickOn = e.getCurrentItem().clone();

        if (!NBTapi.contains(nbtKey, gem)) return;
        if (!SoulsAPI.isEnabled(clickOn)) return;
        if (clickOn.getType() == Material.AIR) return;
        if (!Core.canApplyTo(clickOn.getType(), clickOn)) return;

        SoulApplyEvent applyEvent = new SoulApplyEvent(clickOn, (Player) e.getWhoClicked());
        Bukkit.getPluginManager().callEvent(applyEvent);

        if (applyEvent.isCancelled()) {
            return;
        }

        // Cancelling stops Bukkit's default pick-up or swap, so the stacks set below stay as
        // written.
        e.setCancelled(true);

        // A tag value that is not a whole number throws NumberFormatException here, after the
        // click is already cancelled.
        int soulAmount = Integer.parseInt(NBTapi.get(nbtKey, gem));
        ItemStack result = (!SoulsAPI.isEnabled(clickOn)) ? SoulsAPI.enableSouls(clickOn) : clickOn;
        result = SoulsAPI.addSouls(result, soulAmount);

        // Taking one gem off the cursor
        e.setCursor(new ItemStack(Material.AIR));

        // A stack of 3 goes back as 2, while a single gem leaves the cursor empty.
        if (gem.getAmount() > 1) {
            gem.setAmount(gem.getAmount() - 1);
            e.setCursor(gem);
        }

        // Removing and giving item with applied souls
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(result);
    }

    private static char[] toCharBuffer(String value) {
        char[] chars = value.toCharArray();
        // Single-character strings get an extra mask on their only char
        if (chars.length < 2) {
            chars[0] ^= 120;
        }

        return chars;
    }

    /**
     * This uses the same scheme as in SoulGem, with this class's own masks and single-char mask.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0 -> mask = 49;
                case 1 -> mask = 2;
                case 2 -> mask = 70;
                case 3 -> mask = 36;
                case 4 -> mask = 9;
                case 5 -> mask = 117;
                default -> mask = 120;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
