// Stand-in for ProtectionStones' ProtectionStones (the plug-in's main class): the blocks that protect a region.
package dev.espi.protectionstones;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

public class ProtectionStones extends JavaPlugin {

    private static final Set<Location> PROTECT_BLOCKS = ConcurrentHashMap.newKeySet();

    public static boolean isProtectBlock(Block block) {
        // Nothing is ever added: always false here, unlike ProtectionStones.
        return PROTECT_BLOCKS.contains(block.getLocation());
    }
}
