/*
 * Static helpers for items, inventories, numbers and text. Most of them hand on to ASManager,
 * NBTapi or ItemInHand; the rest work directly on Bukkit inventories and strings.
 */
package net.jalrobex.ae.utils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/** Item, inventory and text helpers of the plug-in; those it shares with ASManager hand on to it. */
public final class AManager {

    private static int[] flags = new int[0];
    private static int[] controlFlags = new int[0];

    private AManager() {
    }

    public static int[] getFlags() {
        return flags;
    }

    public static int[] getControlFlags() {
        return controlFlags;
    }

    public static String color(String text) {
        return ColorUtils.format(text);
    }

    /** 1234567 becomes "1,234,567". */
    public static String formatNumber(long number) {
        // The US locale fixes the grouping separator as a comma, whatever the server's default
        // locale.
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }

    public static int parseInt(String s) {
        return ASManager.parseInt(s);
    }

    /** The value of the arithmetic expression as text for an effect line: "6" for 2*3, "2.5" for 5/2. */
    public static String parseThroughCalculator(String expression) {
        double value = ASManager.parseThroughCalculator(expression);
        // Whole finite values print without a decimal point: 2*3 gives "6", while 5/2 gives "2.5".
        // An infinite value prints as Double.toString gives it.
        return value == Math.rint(value) && !Double.isInfinite(value) ? Long.toString((long) value) : Double.toString(value);
    }

    public static boolean isMultipleOf(int number, int of) {
        // Zero and negative numbers give false. With of at 0 and a positive number, the remainder
        // throws ArithmeticException.
        return number > 0 && number % of == 0;
    }

    public static void error(String... lines) {
        for (String line : lines) {
            Core.getInstance().getLogger().severe(line);
        }
    }

    public static void reportIssue(Exception e, String message) {
        ASManager.reportIssue(e, message);
    }

    public static List<String> replace(List<String> lines, String from, String to) {
        // Returns a new list; the input list is left unchanged.
        List<String> replaced = new ArrayList<>(lines.size());
        for (String line : lines) {
            replaced.add(line.replace(from, to));
        }
        return replaced;
    }

    /**
     * Takes the texts in pairs (search, replacement): a line that reads as the search, colours aside, becomes the
     * replacement.
     */
    public static List<String> replaceInList(List<String> lines, String... pairs) {
        // Pairs are applied in order on one copy, so a later pair also sees lines that earlier
        // pairs replaced. With an odd number of texts, the last one is ignored.
        List<String> replaced = new ArrayList<>(lines);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            // The search text is coloured and then stripped, so colour codes in the pattern and in
            // the lines do not affect the match.
            String search = ColorUtils.stripColor(ColorUtils.format(pairs[i]));
            for (int line = 0; line < replaced.size(); line++) {
                if (ColorUtils.stripColor(replaced.get(line)).equals(search)) {
                    replaced.set(line, ColorUtils.format(pairs[i + 1]));
                }
            }
        }
        return replaced;
    }

    public static boolean isValid(ItemStack item) {
        return ASManager.isValid(item);
    }

    public static boolean isAir(ItemStack item) {
        return !ASManager.isValid(item);
    }

    public static boolean isMaterialSimilar(Material material, String name) {
        // Underscores are ignored on both sides and spaces in the name, case aside: DIAMOND_SWORD
        // matches "diamond sword" and "Diamond_Sword".
        return material.name().replace("_", "").equalsIgnoreCase(name.replace("_", "").replace(" ", ""));
    }

    public static ItemStack matchMaterial(String name, int amount, int data) {
        return ASManager.matchMaterial(name, amount, data);
    }

    public static Set<Material> createMaterialSet(List<String> names) {
        return ASManager.createMaterialSet(names);
    }

    /**
     * Same result as createMaterialSet.
     */
    public static Set<Material> initMaterials(List<String> names) {
        return ASManager.createMaterialSet(names);
    }

    /** Adds the glow enchantment, which NBTapi takes off again with the last custom enchantment. */
    public static ItemStack makeItemGlow(ItemStack item) {
        // The glow enchantment is only added from 1.13 on; on older servers the item comes back
        // unchanged.
        if (MinecraftVersion.isNew()) {
            item.addUnsafeEnchantment(GlowEffect.GLOW, 1);
        }
        return item;
    }

    public static boolean hasFreeSlots(ItemStack item) {
        return NBTapi.getFreeSlots(item) > 0;
    }

    public static void giveItem(Player player, ItemStack item) {
        ASManager.giveItem(player, item);
    }

    public static boolean hasAmount(Player player, Material material, int amount) {
        return ASManager.hasAmount(player, material, amount);
    }

    public static void removeItems(Inventory inventory, Material material, int amount) {
        ASManager.removeItems(inventory, material, amount);
    }

    /** @param mainHand the main hand, else the off hand */
    public static ItemStack getItemStackHandByVersion(Player player, boolean mainHand) {
        ItemInHand hand = new ItemInHand(player);
        return mainHand ? hand.get() : hand.getOffhand();
    }

    /** @param mainHand the main hand, else the off hand */
    public static void setItemStackHandByVersion(Player player, ItemStack item, boolean mainHand) {
        ItemInHand hand = new ItemInHand(player);
        if (mainHand) {
            hand.set(item);
        } else {
            hand.setOffhand(item);
        }
    }

    /** The smallest inventory size (a multiple of 9, at most 54) that holds the given number of items. */
    public static int getResponsiveInventorySize(int items) {
        // Rounds up to whole rows of nine within one to six rows: 10 items give 18, 0 give 9 and
        // 60 give 54.
        return Math.min(54, Math.max(9, (items + 8) / 9 * 9));
    }

    /** @throws IllegalStateException when the inventory is full */
    public static int getRandomFreeSlot(Inventory inventory) {
        List<Integer> free = new ArrayList<>();
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            // Slots holding nothing valid by ASManager count as free.
            if (!ASManager.isValid(inventory.getItem(slot))) {
                free.add(slot);
            }
        }
        if (free.isEmpty()) {
            throw new IllegalStateException("No free slot");
        }
        return free.get(ThreadLocalRandom.current().nextInt(free.size()));
    }

    public static Inventory cloneInventory(Inventory inventory, String title) {
        // The copy keeps the holder and size but takes the new title. Each item is cloned, so
        // later changes to the copy leave the original's items alone.
        Inventory copy = Bukkit.createInventory(inventory.getHolder(), inventory.getSize(), title);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            copy.setItem(slot, item == null ? null : item.clone());
        }
        return copy;
    }
}
