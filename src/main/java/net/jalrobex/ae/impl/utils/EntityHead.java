package net.jalrobex.ae.impl.utils;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The mobs that have a head item of their own in the game.
 */
public enum EntityHead {
    ZOMBIE("ZOMBIE_HEAD"),
    SKELETON("SKELETON_SKULL"),
    WITHER_SKELETON("WITHER_SKELETON_SKULL"),
    CREEPER("CREEPER_HEAD"),
    ENDER_DRAGON("DRAGON_HEAD"),
    PIGLIN("PIGLIN_HEAD");

    /**
     * Kept as a name and resolved only on lookup, so a material the running server lacks gives
     * null rather than a failure when the enum loads.
     */
    private final String material;

    EntityHead(String material) {
        this.material = material;
    }

    /**
     * @param entityType the name of an entity type
     * @return that mob's head, or null when it has none (on this server version)
     */
    public static ItemStack matchFromName(String entityType) {
        for (EntityHead head : values()) {
            // Case is ignored, so "zombie" matches ZOMBIE; a null name matches nothing.
            if (head.name().equalsIgnoreCase(entityType)) {
                Material material = Material.matchMaterial(head.material);
                return material == null ? null : new ItemStack(material);
            }
        }
        return null;
    }
}
