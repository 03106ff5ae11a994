package net.jalrobex.ae.impl.effects.effects.effects.utils;

import java.util.Locale;

import org.bukkit.Material;

/** What a seed needs below it and what it grows into when planted. */
public enum PlantSeedsType {
    SEEDS(Material.WHEAT_SEEDS, Material.FARMLAND, Material.WHEAT),
    NETHER_WART(Material.NETHER_WART, Material.SOUL_SAND, Material.NETHER_WART);

    private final Material seedsMaterial;
    private final Material blockRequired;
    private final Material newBlockType;

    PlantSeedsType(Material seedsMaterial, Material blockRequired, Material newBlockType) {
        this.seedsMaterial = seedsMaterial;
        this.blockRequired = blockRequired;
        this.newBlockType = newBlockType;
    }

    /** The type named by its own name or by its seed material's name, or null. */
    public static PlantSeedsType matchType(String name) {
        // Trimmed and upper-cased in the root locale, so "Wheat_Seeds " matches SEEDS.
        String upper = name.trim().toUpperCase(Locale.ROOT);
        for (PlantSeedsType type : values()) {
            // NETHER_WART passes on either check, since its seed material has the same name.
            if (type.name().equals(upper) || type.seedsMaterial.name().equals(upper)) {
                return type;
            }
        }
        // Any other name gives null.
        return null;
    }

    public Material getSeedsMaterial() {
        return seedsMaterial;
    }

    public Material getBlockRequired() {
        return blockRequired;
    }

    public Material getNewBlockType() {
        return newBlockType;
    }
}
