// Stand-in for Oraxen's OraxenBlocks: the placed Oraxen (note block) blocks.
package io.th0rgal.oraxen.api;

import java.util.HashMap;
import java.util.Map;

import io.th0rgal.oraxen.mechanics.provided.gameplay.noteblock.NoteBlockMechanic;

import org.bukkit.Location;
import org.bukkit.block.Block;

public final class OraxenBlocks {

    /**
     * Never filled: no block counts as Oraxen's here.
     */
    private static final Map<Location, NoteBlockMechanic> PLACED = new HashMap<>();

    public static boolean isOraxenBlock(Block block) {
        return PLACED.containsKey(block.getLocation());
    }

    /** The mechanic of the Oraxen block placed at the block, or null for another block. */
    public static NoteBlockMechanic getNoteBlockMechanic(Block block) {
        return PLACED.get(block.getLocation());
    }
}
