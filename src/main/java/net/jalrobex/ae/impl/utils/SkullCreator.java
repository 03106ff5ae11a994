package net.jalrobex.ae.impl.utils;

import net.jalrobex.ae.utils.HeadCreator;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class SkullCreator {

    /**
     * @param base64 a skin texture as the game encodes it
     * @return a player head wearing that skin
     */
    public static ItemStack itemFromBase64(String base64) {
        // Each call makes a new head; the texture string is passed on as given.
        return HeadCreator.getHead(new ItemStack(Material.PLAYER_HEAD), "", base64);
    }
}
