// Stand-in for BanItem's BanItemAPI: the materials banned for each action.
package fr.andross.banitem;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import fr.andross.banitem.actions.BanAction;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class BanItemAPI {

    private static final BanItemAPI INSTANCE = new BanItemAPI();
    private final Map<BanAction, Set<Material>> banned = new EnumMap<>(BanAction.class);

    private BanItemAPI() {
    }

    public static BanItemAPI getInstance() {
        return INSTANCE;
    }

    /** Whether the action on the item is banned for the player (a player with banitem.bypass is exempt). */
    public boolean isBanned(Player player, ItemStack item, BanAction action) {
        if (player.hasPermission("banitem.bypass")) {
            return false;
        }
        // No material is ever banned here, so this is false for every player.
        return banned.getOrDefault(action, EnumSet.noneOf(Material.class)).contains(item.getType());
    }
}
