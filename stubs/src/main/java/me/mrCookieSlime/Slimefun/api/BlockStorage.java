// Stand-in for Slimefun's BlockStorage: which Slimefun item each placed Slimefun block is.
package me.mrCookieSlime.Slimefun.api;

import java.util.HashMap;
import java.util.Map;

import io.github.thebusybiscuit.slimefun4.api.items.SlimefunItem;

import org.bukkit.Location;
import org.bukkit.block.Block;

public final class BlockStorage {

    private static final Map<Location, SlimefunItem> PLACED = new HashMap<>();

    /** The Slimefun item placed at the block, or null for a plain block. */
    public static SlimefunItem check(Block block) {
        // Nothing fills PLACED, so this always gives null here, unlike Slimefun.
        return PLACED.get(block.getLocation());
    }
}
