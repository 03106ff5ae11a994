// Stand-in for the Bukkit API's Material: the materials the plug-in names, and common armour, tools and blocks.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Materials with the blocks listed first, so isBlock is true only up to PLAYER_HEAD, and
 * getMaxDurability derives wear from the name's parts, e.g. IRON_HELMET gives 11 × 15 = 165.
 * Unlike Bukkit, matchMaterial returns null for null instead of throwing, strips the prefix in any
 * letter case, and turns dashes into underscores where Bukkit deletes them.
 */
public enum Material {
    AIR, STONE, GRASS, GRASS_BLOCK, DIRT, FARMLAND, SOUL_SAND, COBBLESTONE, SAND, GRAVEL, OBSIDIAN, GLASS, TNT,
    WATER, ICE, COBWEB, OAK_LOG, REDSTONE_BLOCK, WHEAT, CARROTS, POTATOES, BEETROOTS, NETHER_WART, SPAWNER,
    CARVED_PUMPKIN, CHEST, ENDER_CHEST, ANVIL, BEACON, ENCHANTING_TABLE, COMMAND_BLOCK, PLAYER_HEAD,
    // items from here on
    GOLD_INGOT, GOLD_NUGGET, DIAMOND, EMERALD, REDSTONE, WHEAT_SEEDS, BEETROOT_SEEDS, CARROT, POTATO,
    PAPER, BOOK, ENCHANTED_BOOK, WRITTEN_BOOK, CLOCK, ENDER_EYE, TOTEM_OF_UNDYING,
    BOW, CROSSBOW, ARROW, TRIDENT, FISHING_ROD, SHIELD, ELYTRA,
    WOODEN_SWORD, WOODEN_PICKAXE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_HOE,
    STONE_SWORD, STONE_PICKAXE, STONE_AXE, STONE_SHOVEL, STONE_HOE,
    IRON_SWORD, IRON_PICKAXE, IRON_AXE, IRON_SHOVEL, IRON_HOE,
    GOLDEN_SWORD, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_HOE,
    DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_HOE,
    NETHERITE_SWORD, NETHERITE_PICKAXE, NETHERITE_AXE, NETHERITE_SHOVEL, NETHERITE_HOE,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
    CHAINMAIL_HELMET, CHAINMAIL_CHESTPLATE, CHAINMAIL_LEGGINGS, CHAINMAIL_BOOTS,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS,
    TURTLE_HELMET;

    public boolean isBlock() {
        return ordinal() <= PLAYER_HEAD.ordinal();
    }

    public boolean isAir() {
        return this == AIR;
    }

    /** The uses an item of this material has before it breaks; 0 for what does not wear. */
    public short getMaxDurability() {
        switch (this) {
            case BOW: return 384;
            case CROSSBOW: return 326;
            case TRIDENT: return 250;
            case FISHING_ROD: return 64;
            case SHIELD: return 336;
            case ELYTRA: return 432;
            case TURTLE_HELMET: return 275;
            default:
        }
        String[] parts = name().split("_", 2);
        if (parts.length < 2) {
            return 0;
        }
        int armour;
        switch (parts[1]) {
            case "HELMET": armour = 11; break;
            case "CHESTPLATE": armour = 16; break;
            case "LEGGINGS": armour = 15; break;
            case "BOOTS": armour = 13; break;
            case "SWORD": case "PICKAXE": case "AXE": case "SHOVEL": case "HOE": armour = 0; break;
            default: return 0;
        }
        switch (parts[0]) {
            case "LEATHER": return (short) (armour * 5);
            case "CHAINMAIL": case "IRON": return (short) (armour == 0 ? 250 : armour * 15);
            case "GOLDEN": return (short) (armour == 0 ? 32 : armour * 7);
            case "DIAMOND": return (short) (armour == 0 ? 1561 : armour * 33);
            case "NETHERITE": return (short) (armour == 0 ? 2031 : armour * 37);
            case "WOODEN": return 59;
            case "STONE": return 131;
            default: return 0;
        }
    }

    public BlockData createBlockData() {
        if (!isBlock()) {
            throw new IllegalArgumentException(this + " is not a block");
        }
        return new BlockData() {
        };
    }

    /** Looks a material up by name, ignoring case, a "minecraft:" prefix, spaces and dashes. */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim().toUpperCase(java.util.Locale.ROOT).replaceAll("\\s+|-", "_");
        if (key.startsWith("MINECRAFT:")) {
            key = key.substring("MINECRAFT:".length());
        }
        try {
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
