package net.jalrobex.ae.impl.utils;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Changes many blocks of a world at once, without the block updates (physics) that each change would start.
 */
public class ReallyFastBlockHandler {
    private static final Map<World, ReallyFastBlockHandler> HANDLERS = new WeakHashMap<>();

    public static synchronized ReallyFastBlockHandler getForWorld(World world) {
        return HANDLERS.computeIfAbsent(world, w -> new ReallyFastBlockHandler());
    }

    public void setType(Material material, Block... blocks) {
        for (Block block : blocks) {
            block.setType(material, false);
        }
    }
}
