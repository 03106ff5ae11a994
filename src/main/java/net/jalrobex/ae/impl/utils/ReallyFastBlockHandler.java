package net.jalrobex.ae.impl.utils;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Changes many blocks of a world at once, without the block updates (physics) that each change would start.
 */
public class ReallyFastBlockHandler {

    /**
     * Each call gives a new handler.
     */
    public static ReallyFastBlockHandler getForWorld(World world) {
        return new ReallyFastBlockHandler();
    }

    public void setType(Material material, Block... blocks) {
        for (Block block : blocks) {
            // false skips physics: neighbouring blocks get no update from this change.
            block.setType(material, false);
        }
    }
}
