// Stand-in for BlockLocker's BlockLockerAPIv2: the players allowed on each protected block.
package nl.rutgerkok.blocklocker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class BlockLockerAPIv2 {

    private static final Map<Location, Set<UUID>> PROTECTIONS = new HashMap<>();

    /** Whether the player may use the block: it is unprotected or the player is on its sign. */
    public static boolean isAllowed(Player player, Block block, boolean allowBypass) {
        if (allowBypass && player.hasPermission("blocklocker.bypass")) {
            return true;
        }
        // Nothing is protected here, so everyone is allowed; BlockLocker reads signs.
        Set<UUID> allowed = PROTECTIONS.get(block.getLocation());
        return allowed == null || allowed.contains(player.getUniqueId());
    }
}
