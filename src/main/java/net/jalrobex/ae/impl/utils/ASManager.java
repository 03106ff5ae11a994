/*
 * Static helpers for parsing numbers and arithmetic, matching names to materials, telling tools
 * and the blocks they suit by parts of their names, and moving items in and out of inventories.
 * matchMaterial turns a legacy name with a data value into the modern material on newer servers.
 * parseThroughCalculator hands its text to a small recursive-descent Calculator. The rest are
 * short world, particle and chat helpers.
 */
package net.jalrobex.ae.impl.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.ItemInHand;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/** Item, inventory, block and text helpers shared by the effects and the plug-in. */
public final class ASManager {

    /** Bukkit refuses a velocity with a component beyond this. */
    private static final double MAX_VELOCITY = 4.0;
    /**
     * Matched with endsWith; "_SPADE" covers the old shovel names.
     */
    private static final String[] TOOL_SUFFIXES = {"_PICKAXE", "_AXE", "_SHOVEL", "_SPADE", "_HOE", "_SWORD"};
    private static final String[] TOOLS = {"BOW", "CROSSBOW", "TRIDENT", "SHEARS", "FISHING_ROD", "FLINT_AND_STEEL"};
    /** Parts of block names each kind of tool is made for. */
    private static final String[] PICKAXE_BLOCKS = {"STONE", "ORE", "COBBLE", "BRICK", "TERRACOTTA", "OBSIDIAN",
            "NETHERRACK", "ANDESITE", "DIORITE", "GRANITE", "DEEPSLATE", "BASALT", "CONCRETE", "PRISMARINE", "QUARTZ",
            "ANVIL", "FURNACE", "SPAWNER", "ICE"};
    /**
     * These lists are matched as substrings of block names, so one entry covers every name that
     * contains it, e.g. "DIRT" also covers COARSE_DIRT.
     */
    private static final String[] SHOVEL_BLOCKS = {"DIRT", "GRASS_BLOCK", "SAND", "GRAVEL", "CLAY", "SNOW", "SOUL_SOIL",
            "MYCELIUM", "PODZOL", "FARMLAND", "CONCRETE_POWDER", "GRASS_PATH", "DIRT_PATH", "MUD"};
    private static final String[] AXE_BLOCKS = {"LOG", "WOOD", "PLANKS", "STEM", "HYPHAE", "CHEST", "BOOKSHELF",
            "PUMPKIN", "MELON", "CRAFTING_TABLE", "LADDER", "FENCE", "DOOR", "SIGN"};
    private static final String[] HOE_BLOCKS = {"LEAVES", "HAY_BLOCK", "WART_BLOCK", "SPONGE", "SCULK", "MOSS"};
    private static final String[] SWORD_BLOCKS = {"COBWEB", "WEB", "BAMBOO"};
    /** Block names whose item has another name. */
    private static final String[][] BLOCK_ITEMS = {{"WHEAT", "WHEAT_SEEDS"}, {"CARROTS", "CARROT"},
            {"POTATOES", "POTATO"}, {"BEETROOTS", "BEETROOT_SEEDS"}, {"COCOA", "COCOA_BEANS"},
            {"REDSTONE_WIRE", "REDSTONE"}, {"TRIPWIRE", "STRING"}, {"MELON_STEM", "MELON_SEEDS"},
            {"PUMPKIN_STEM", "PUMPKIN_SEEDS"}, {"SWEET_BERRY_BUSH", "SWEET_BERRIES"}, {"BAMBOO_SAPLING", "BAMBOO"}};
    /** Legacy names whose data value picks the modern material: dye colours and skull types. */
    private static final String[] COLORS = {"WHITE", "ORANGE", "MAGENTA", "LIGHT_BLUE", "YELLOW", "LIME", "PINK",
            "GRAY", "LIGHT_GRAY", "CYAN", "PURPLE", "BLUE", "BROWN", "GREEN", "RED", "BLACK"};
    /**
     * Each pair is a legacy name and the suffix of the modern one, which gets a colour prefix,
     * e.g. STAINED_CLAY with data 14 becomes RED_TERRACOTTA.
     */
    private static final String[][] COLORED = {{"WOOL", "WOOL"}, {"STAINED_GLASS", "STAINED_GLASS"},
            {"STAINED_GLASS_PANE", "STAINED_GLASS_PANE"}, {"STAINED_CLAY", "TERRACOTTA"}, {"CARPET", "CARPET"},
            {"CONCRETE", "CONCRETE"}, {"CONCRETE_POWDER", "CONCRETE_POWDER"}, {"BANNER", "BANNER"}, {"BED", "BED"}};
    /**
     * Indexed by the legacy skull data value, from 0 to 5.
     */
    private static final String[] SKULLS = {"SKELETON_SKULL", "WITHER_SKELETON_SKULL", "ZOMBIE_HEAD", "PLAYER_HEAD",
            "CREEPER_HEAD", "DRAGON_HEAD"};

    /**
     * Only static members, so no instances are made.
     */
    private ASManager() {
    }

    /** The number in the text, or 0 when it is none. */
    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * Trims before parsing, so " 12 " gives 12. Null, "1.5" or "abc" give def.
     */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Logs the message when the configuration turns the debug mode on. */
    public static void debug(String message) {
        // Reads the static debug flag on each call, so a change takes effect without a restart.
        if (Values.m_enchantDebugMode) {
            Core.getInstance().getLogger().info(message);
        }
    }

    public static void reportIssue(Exception e, String message) {
        Core.getInstance().getLogger().log(Level.SEVERE, message, e);
    }

    public static String join(String[] parts, String separator) {
        return String.join(separator, parts);
    }

    /**
     * Case-insensitive. A null s matches nothing, because equalsIgnoreCase(null) is false.
     */
    public static boolean contains(String s, Collection<String> values) {
        for (String value : values) {
            if (value.equalsIgnoreCase(s)) {
                return true;
            }
        }
        return false;
    }

    /** "DIAMOND_SWORD" becomes "Diamond Sword". */
    public static String formatMaterialName(String name) {
        StringBuilder builder = new StringBuilder();
        for (String word : name.toLowerCase(Locale.ROOT).split("_")) {
            // Skips the empty words that doubled or edge underscores produce, so "__A_B" gives "A
            // B".
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return builder.toString();
    }

    /** Evaluates an arithmetic expression: numbers, + - * / % ^, signs and parentheses. */
    public static double parseThroughCalculator(String expression) {
        return new Calculator(expression).parse();
    }

    public static boolean isValid(ItemStack item) {
        // Air or an amount of 0 or less counts as no item.
        return item != null && item.getType() != null && !item.getType().isAir() && item.getAmount() > 0;
    }

    public static boolean isAir(Block block) {
        return block == null || block.getType().isAir();
    }

    public static Material getMaterial(String name) {
        return name == null ? null : Material.matchMaterial(name.trim());
    }

    public static Material getMaterial(ItemStack item) {
        return item.getType();
    }

    public static Material getBlockMaterial(Block block) {
        return block.getType();
    }

    public static Set<Material> createMaterialSet(List<String> names) {
        // An EnumSet: names that match no material are dropped without notice, and duplicates
        // merge into one.
        Set<Material> materials = EnumSet.noneOf(Material.class);
        for (String name : names) {
            Material material = getMaterial(name);
            if (material != null) {
                materials.add(material);
            }
        }
        return materials;
    }

    /**
     * An item of the named material. A legacy name with a data value (e.g. STAINED_GLASS_PANE and 15, SKULL_ITEM and
     * 3) gives the modern material on servers from 1.13 on; older servers get the data value as the durability.
     *
     * @return null when the name matches no material
     */
    @SuppressWarnings("deprecation")
    public static ItemStack matchMaterial(String name, int amount, int data) {
        if (name == null) {
            return null;
        }
        // Upper-cases and turns spaces into underscores, so "light blue wool" becomes
        // "LIGHT_BLUE_WOOL".
        String upper = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        // On older servers the data value is kept as the item's durability.
        if (!MinecraftVersion.isNew()) {
            Material material = Material.matchMaterial(upper);
            return material == null ? null : new ItemStack(material, amount, (short) data);
        }
        Material material = null;
        if (upper.equals("SKULL_ITEM") || upper.equals("SKULL")) {
            // The data value is clamped into range: 3 gives PLAYER_HEAD, -1 gives SKELETON_SKULL
            // and 9 gives DRAGON_HEAD.
            material = Material.matchMaterial(SKULLS[Math.max(0, Math.min(SKULLS.length - 1, data))]);
        } else if (data >= 0 && data < COLORS.length) {
            for (String[] colored : COLORED) {
                if (colored[0].equals(upper)) {
                    // a legacy banner counts its colours the other way round, as dyes do: 0 is black
                    String color = upper.equals("BANNER") ? COLORS[COLORS.length - 1 - data] : COLORS[data];
                    material = Material.matchMaterial(color + "_" + colored[1]);
                    break;
                }
            }
        }
        // Names with no mapping, and modern names, are looked up as written.
        if (material == null) {
            material = Material.matchMaterial(upper);
        }
        // On this path the data value is used only for choosing the material.
        return material == null ? null : new ItemStack(material, amount);
    }

    /** The item a block gives back when it has another name than the block, e.g. CARROTS gives CARROT. */
    public static Material getItemFromBlock(Material block) {
        // When the mapped item name matches no material on this server, the block itself is
        // returned.
        for (String[] pair : BLOCK_ITEMS) {
            if (pair[0].equals(block.name())) {
                Material item = Material.matchMaterial(pair[1]);
                return item == null ? block : item;
            }
        }
        return block;
    }

    public static boolean isTool(Material material) {
        String name = material.name();
        for (String suffix : TOOL_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        for (String tool : TOOLS) {
            if (name.equals(tool)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the tool is the kind made for breaking the block (pickaxe for stone, shovel for dirt ...). */
    public static boolean isCorrectTool(ItemStack tool, Material block) {
        if (!isValid(tool)) {
            return false;
        }
        String toolName = tool.getType().name();
        String[] blocks;
        // The pickaxe check has to come before the axe check, because "_PICKAXE" also ends with
        // "_AXE".
        if (toolName.endsWith("_PICKAXE")) {
            blocks = PICKAXE_BLOCKS;
        } else if (toolName.endsWith("_SHOVEL") || toolName.endsWith("_SPADE")) {
            blocks = SHOVEL_BLOCKS;
        } else if (toolName.endsWith("_AXE")) {
            blocks = AXE_BLOCKS;
        } else if (toolName.endsWith("_HOE")) {
            blocks = HOE_BLOCKS;
        } else if (toolName.endsWith("_SWORD")) {
            blocks = SWORD_BLOCKS;
        } else {
            return false;
        }
        // For example, a diamond shovel on SNOW_BLOCK is correct because the name contains "SNOW".
        String blockName = block.name();
        for (String part : blocks) {
            if (blockName.contains(part)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTotem(Player player) {
        // Only the two hands are checked; a totem elsewhere in the inventory does not count.
        return isTotem(player.getInventory().getItemInMainHand()) || isTotem(player.getInventory().getItemInOffHand());
    }

    private static boolean isTotem(ItemStack item) {
        // Compared by name, so no Material constant for the totem is needed.
        return item != null && item.getType().name().equals("TOTEM_OF_UNDYING");
    }

    /** Gives the item; what does not fit into the inventory is dropped at the player's feet. */
    public static void giveItem(Player player, ItemStack item) {
        if (!isValid(item)) {
            return;
        }
        // addItem returns the part that did not fit; each leftover stack is dropped at the player.
        Map<Integer, ItemStack> left = player.getInventory().addItem(item);
        for (ItemStack rest : left.values()) {
            dropItem(player.getLocation(), rest);
        }
    }

    public static void giveItemAtSlot(Player player, ItemStack item, int slot) {
        // Overwrites whatever the slot held.
        player.getInventory().setItem(slot, item);
    }

    public static void dropItem(Location location, ItemStack... items) {
        for (ItemStack item : items) {
            if (isValid(item)) {
                location.getWorld().dropItemNaturally(location, item);
            }
        }
    }

    /** The first empty slot of the player's storage (0-35) other than the given one, or -1. */
    public static int getEmptySlotOtherThan(int slot, Player player) {
        Inventory inventory = player.getInventory();
        // Slots 0-35 are the hotbar and the main storage; armour and off-hand slots are not
        // searched.
        for (int i = 0; i < 36; i++) {
            if (i != slot && !isValid(inventory.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    public static int getAmount(Player player, Material material) {
        int amount = 0;
        // Adds up every stack of the material, with null slots skipped.
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == material) {
                amount += item.getAmount();
            }
        }
        return amount;
    }

    public static boolean hasAmount(Player player, Material material, int amount) {
        return getAmount(player, material) >= amount;
    }

    public static void removeItems(Inventory inventory, Material material, int amount) {
        // Matches on type alone, so named or enchanted stacks are removed too.
        removeMatching(inventory, new ItemStack(material), false, amount);
    }

    /** Removes up to amount items similar to the given one. */
    public static void removeItems(Inventory inventory, ItemStack item, int amount) {
        // isSimilar compares everything except the amount.
        removeMatching(inventory, item, true, amount);
    }

    private static void removeMatching(Inventory inventory, ItemStack like, boolean similar, int amount) {
        // Stops once amount reaches zero. If fewer items are found, all of them are removed. For
        // example, 10 from stacks of 4 and 64 clears the first stack and leaves 58 in the second.
        for (int slot = 0; slot < inventory.getSize() && amount > 0; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (!isValid(item) || (similar ? !item.isSimilar(like) : item.getType() != like.getType())) {
                continue;
            }
            if (item.getAmount() > amount) {
                item.setAmount(item.getAmount() - amount);
                // The changed stack is written back with setItem before returning.
                inventory.setItem(slot, item);
                return;
            }
            amount -= item.getAmount();
            inventory.setItem(slot, null);
        }
    }

    /** Puts the new item in the entity's hand that holds the old one. */
    public static void setByMatching(ItemStack old, ItemStack replacement, LivingEntity entity) {
        new ItemInHand(entity).setByMatching(old, replacement);
    }

    public static void sendActionBar(String message, Player player) {
        // Legacy colour codes in the message are turned into chat components.
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    /** Spawns the named particle; an unknown name shows nothing. */
    public static void playEffect(String particle, float spread, int amount, Location location) {
        Particle type;
        try {
            // The name is upper-cased, so "flame" finds FLAME.
            type = Particle.valueOf(particle.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return;
        }
        // spread is used as the offset on all three axes, and the extra value is 0.
        location.getWorld().spawnParticle(type, location, amount, spread, spread, spread, 0);
    }

    public static boolean isExcessVelocity(Vector velocity) {
        // Each axis is checked on its own, so (3, 3, 3) passes although its length is above 4.
        return Math.abs(velocity.getX()) > MAX_VELOCITY || Math.abs(velocity.getY()) > MAX_VELOCITY
                || Math.abs(velocity.getZ()) > MAX_VELOCITY;
    }

    public static boolean sameBlock(Location a, Location b) {
        // Worlds are compared by identity, and coordinates as block coordinates.
        return a.getWorld() == b.getWorld() && a.getBlockX() == b.getBlockX() && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }

    /** The blocks of the square of the given radius around the block, on its level. */
    public static Iterable<Block> getBlocksFlat(Block center, int radius) {
        // Gives (2r+1)² blocks: radius 1 gives 9, radius 0 only the centre block, and a negative
        // radius none.
        List<Block> blocks = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                blocks.add(center.getRelative(x, 0, z));
            }
        }
        return blocks;
    }

    /**
     * Parses with one shared cursor, pos: sum handles + and -, product handles * / %, power
     * handles ^, and unary handles signs, parentheses and numbers, each level calling the next for
     * its operands.
     */
    private static final class Calculator {

        private final String text;
        private int pos;

        Calculator(String text) {
            this.text = text;
        }

        /**
         * Fails when text is left after a full expression, e.g. "2 3" stops at '3'.
         */
        double parse() {
            double value = sum();
            skipSpaces();
            if (pos < text.length()) {
                throw new IllegalArgumentException("Unexpected '" + text.charAt(pos) + "' in " + text);
            }
            return value;
        }

        /**
         * Left-associative: "10-3-2" gives 5.
         */
        private double sum() {
            double value = product();
            while (true) {
                if (eat('+')) {
                    value += product();
                } else if (eat('-')) {
                    value -= product();
                } else {
                    return value;
                }
            }
        }

        /**
         * Double arithmetic: dividing by zero gives Infinity or NaN instead of throwing, and % is
         * Java's remainder.
         */
        private double product() {
            double value = power();
            while (true) {
                if (eat('*')) {
                    value *= power();
                } else if (eat('/')) {
                    value /= power();
                } else if (eat('%')) {
                    value %= power();
                } else {
                    return value;
                }
            }
        }

        /**
         * Right-associative through recursion: "2^3^2" gives 2^9 = 512. Because unary runs first,
         * "-2^2" gives 4.
         */
        private double power() {
            double base = unary();
            return eat('^') ? Math.pow(base, power()) : base;
        }

        /**
         * A sign applies to one operand only: "-3*2" reads -3, then multiplies.
         */
        private double unary() {
            if (eat('-')) {
                return -unary();
            }
            if (eat('+')) {
                return unary();
            }
            if (eat('(')) {
                double value = sum();
                if (!eat(')')) {
                    throw new IllegalArgumentException("Missing ')' in " + text);
                }
                return value;
            }
            skipSpaces();
            int start = pos;
            // Only digits and dots are read, so there is no exponent form. "1.2.3" makes
            // parseDouble throw NumberFormatException.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
                pos++;
            }
            if (start == pos) {
                // Reached on an empty text, a letter, or a dangling operator such as "2+".
                throw new IllegalArgumentException("Number expected at " + pos + " in " + text);
            }
            return Double.parseDouble(text.substring(start, pos));
        }

        private boolean eat(char c) {
            // Spaces are skipped before each operator check, so whitespace is allowed anywhere
            // between tokens.
            skipSpaces();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void skipSpaces() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
