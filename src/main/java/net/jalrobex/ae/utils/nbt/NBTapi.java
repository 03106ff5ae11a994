/*
 * Static helpers read and write NBT tags on Bukkit ItemStacks through NBTItem. Enchantments are
 * stored as integer levels under keys made of constants[1] plus the enchant name, and an integer
 * counter under constants[8] is compared with config limits to work out free slots. Each mutating
 * method wraps the stack in a new NBTItem and returns nbtItem.getItem(), so callers must keep the
 * returned stack. The slot methods can also rewrite the lore: they drop the line matching the
 * slots text computed from the input stack and append one computed from the updated item. The
 * constants array and the strings field are shared static state, set first by the static
 * initializer.
 */
package net.jalrobex.ae.utils.nbt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.GlowEffect;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTapi {

    /**
     * Assigned the same value as constants[1], the prefix placed before enchant names in NBT keys.
     */
    private static final String prefix;
    /**
     * Shared mutable array, set to null during class initialisation and replaced only through
     * setStrings; several loops below test whether it is non-null.
     */
    private static String[] strings;
    // Decoded string constants (NBT keys and config paths)
    private static final String[] constants;

    /**
     * Any NullPointerException from the lookup, including one from a null nbtItem, is reported as
     * the key being absent.
     */
    public static boolean hasKey(String key, NBTItem nbtItem) {
        try {
            return nbtItem.hasKey(key);
        } catch (NullPointerException ex) {
            return false;
        }
    }

    /**
     * Free slots are the configured limit at constants[5] (default 5) minus the stored counter,
     * clamped at zero; e.g. limit 5 and counter 3 gives 2, while counter 7 gives -2, which becomes
     * 0; with no counter key the whole limit is free.
     */
    public static int getFreeSlots(ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        if (hasKey(constants[8], nbtItem)) {
            int freeSlots = YamlFile.CONFIG.getInt(constants[5], 5) - nbtItem.getInteger(constants[8]);
            if (freeSlots < 0) {
                freeSlots = 0;
            }
            return freeSlots;
        }
        return YamlFile.CONFIG.getInt(constants[5], 5);
    }

    public static String getKeys(ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        // Concatenating with "" turns the key collection into its string form, and a null
        // collection becomes "null" instead of throwing.
        return nbtItem.getKeys() + "";
    }

    /**
     * True only when the counter tag exists and the cap at constants[0] (default 10) minus the
     * requested slots still covers enchantments plus free slots; e.g. cap 10, 4 enchantments and 2
     * free: slots 3 gives 7 >= 6, true, while slots 5 gives 5 >= 6, false.
     */
    public static boolean canSlotsBeChanged(ItemStack stack, int slots) {
        if (contains(constants[8], stack)) {
            int maxEnchants = YamlFile.CONFIG.getInt(constants[0], 10);
            return maxEnchants - slots >= getEnchantments(stack).size() + getFreeSlots(stack);
        }
        return false;
    }

    public static ItemStack freeUpSlots(ItemStack stack, int slots) {
        NBTItem nbtItem = new NBTItem(stack);
        // Subtracts the requested slots from the counter, so free slots grow by the same amount
        // until getFreeSlots clamps them.
        nbtItem.setInteger(constants[8], nbtItem.getInteger(constants[8]) - slots);
        String[] preStrings = getStrings();
        ItemStack item = nbtItem.getItem();
        // The lore is rewritten only when both config flags constants[7] and constants[2] are
        // true; both default to true.
        if (YamlFile.CONFIG.getBoolean(constants[7], true) && YamlFile.CONFIG.getBoolean(constants[2], true)) {
            ItemMeta meta = item.getItemMeta();
            ArrayList<String> lore = new ArrayList<String>();
            // Built from the original stack, so it matches the slots line from before the
            // decrement; colour codes are formatted, then stripped, so the comparison ignores
            // colour and case.
            String slotsLore = ColorUtils.stripColor(ColorUtils.format(NBTapi.getSlotsLore(stack)));
            if (meta.hasLore()) {
                Iterator<String> iterator = meta.getLore().iterator();
                while (iterator.hasNext()) {
                    String line = iterator.next();
                    boolean contains = ColorUtils.stripColor(line).equalsIgnoreCase(slotsLore);
                    if (preStrings != null) return item;
                    if (!contains) {
                        lore.add(line);
                    }
                }
            }
            // Built from the updated item, e.g. limit 5 and counter 3 shows 2 before and 3 after
            // freeing one slot; the new line is always appended at the end.
            lore.add(NBTapi.getSlotsLore(item));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Resets the counter to the number of recognised enchantments, so a drifted counter is brought
     * back in line with the stored enchant keys.
     */
    public static ItemStack refreshSlots(ItemStack stack) {
        List<String> lore;
        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setInteger(constants[8], getEnchantments(stack).size());
        ItemStack item = nbtItem.getItem();
        if (YamlFile.CONFIG.getBoolean(constants[7], true) && YamlFile.CONFIG.getBoolean(constants[2], true)) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasLore()) {
                lore = meta.getLore();
                String slotsLore = ColorUtils.stripColor(ColorUtils.format(NBTapi.getSlotsLore(stack)));
                // Removes every copy of the old slots line, not just the first, before the fresh
                // line is appended below.
                lore.removeIf(line -> ColorUtils.stripColor(line).equalsIgnoreCase(slotsLore));
            } else {
                lore = new ArrayList<String>();
            }
            lore.add(NBTapi.getSlotsLore(item));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }

    public static ItemStack takenSlots(ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        String[] preStrings = NBTapi.getStrings();
        // Adds one to the counter, the opposite of freeUpSlots(stack, 1), so one fewer slot is
        // free.
        nbtItem.setInteger(constants[8], nbtItem.getInteger(constants[8]) + 1);
        ItemStack item = nbtItem.getItem();
        // The label lets the loop break out of the whole lore rewrite while the code after the if
        // block still runs.
        slots:
        if (YamlFile.CONFIG.getBoolean(constants[7], true) && YamlFile.CONFIG.getBoolean(constants[2], true)) {
            ItemMeta meta = item.getItemMeta();
            ArrayList<String> lore = new ArrayList<String>();
            String slotsLore = ColorUtils.stripColor(ColorUtils.format(NBTapi.getSlotsLore(stack)));
            if (meta.hasLore()) {
                Iterator<String> iterator = meta.getLore().iterator();
                while (iterator.hasNext()) {
                    String line = iterator.next();
                    boolean contains = ColorUtils.stripColor(line).equalsIgnoreCase(slotsLore);
                    if (preStrings != null) break slots;
                    if (!contains) {
                        lore.add(line);
                    }
                }
            }
            lore.add(NBTapi.getSlotsLore(item));
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        if (AdvancedEffect.getFlags() != null) {
            NBTapi.setStrings(new String[4]);
        }
        return item;
    }

    public static boolean hasEnchantment(String enchant, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        // Only checks that the key exists; the stored level is ignored.
        return NBTapi.hasKey(constants[1] + enchant, nbtItem);
    }

    /**
     * Overwrites any earlier level for the same enchant and leaves the slot counter and lore
     * unchanged.
     */
    public static ItemStack addEnchantment(String enchant, Integer level, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setInteger(constants[1] + enchant, level);
        return nbtItem.getItem();
    }

    /**
     * Any exception while reading the level, such as one from the NBTItem constructor, yields 0.
     */
    public static Integer getLevel(String enchant, ItemStack stack) {
        try {
            NBTItem nbtItem = new NBTItem(stack);
            return nbtItem.getInteger(constants[1] + enchant);
        } catch (Exception ex) {
            return 0;
        }
    }

    public static boolean hasEnchantments(ItemStack stack) {
        // Only keys accepted by AEnchants.matchEnchant count, so unknown prefixed keys do not make
        // this true.
        return !NBTapi.getEnchantments(stack).isEmpty();
    }

    public static List<String> getEnchantments(ItemStack stack) {
        String[] preDefString = getStrings();
        ArrayList<String> enchantments = new ArrayList<String>();
        NBTItem nbtItem = new NBTItem(stack);
        for (String key : nbtItem.getKeys()) {
            if (key.startsWith(constants[1])) {
                // replace removes every occurrence of the prefix, not only the leading one, to get
                // the bare enchant name.
                key = key.replace(constants[1], "");
                // Keys whose stripped name AEnchants.matchEnchant does not recognise are skipped.
                if (AEnchants.matchEnchant(key) != null) {
                    enchantments.add(key);
                }
            }
            if (preDefString != null) break;
        }
        return enchantments;
    }

    public static HashMap<String, Integer> getEnchantmentsMap(ItemStack stack) {
        HashMap<String, Integer> enchantmentLevels = new HashMap<String, Integer>();
        String[] preDefString = getStrings();
        NBTItem nbtItem = new NBTItem(stack);
        for (String key : nbtItem.getKeys()) {
            if (key.startsWith(constants[1])) {
                key = key.replace(constants[1], "");
                if (AEnchants.matchEnchant(key) != null) {
                    // Each level comes from getLevel, which wraps the same stack in a second
                    // NBTItem for every key.
                    enchantmentLevels.put(key, NBTapi.getLevel(key, stack));
                }
            }
            if (preDefString != null) break;
        }
        return enchantmentLevels;
    }

    public static ItemStack removeEnchantment(String enchant, ItemStack stack) {
        // Frees one slot by default.
        return NBTapi.removeEnchantment(enchant, stack, true);
    }

    public static ItemStack removeEnchantment(String enchant, ItemStack stack, boolean freeUp) {
        String[] preStrings;
        NBTItem nbtItem;
        ItemMeta meta;
        // The enchant lore must be worked out before removeKey, while the level is still stored,
        // so that the lines for that level can be matched.
        List<String> enchantLore = ColorUtils.stripColor(AEAPI.getEnchantLore(enchant, NBTapi.getLevel(enchant, stack).intValue()));
        preStrings = NBTapi.getStrings();
        nbtItem = new NBTItem(stack);
        nbtItem.removeKey(constants[1] + enchant);
        stack = nbtItem.getItem();
        meta = stack.getItemMeta();
        // Items with no meta or no lore skip the line filtering, but the slot and glow steps below
        // still run.
        if (meta != null && meta.hasLore()) {
            ArrayList<String> newLore = new ArrayList<String>();
            Iterator<String> iterator = meta.getLore().iterator();
            // continue lines drops a line whose colour-stripped text exactly matches any enchant
            // lore line; this match, unlike the slots match, is case-sensitive.
            lines:
            while (true) {
                if (!iterator.hasNext()) {
                    // The filtered lore is stored only once the iterator is exhausted.
                    meta.setLore(newLore);
                    break;
                }
                String lore = iterator.next();
                if (preStrings != null) break;
                for (String enchantString : enchantLore) {
                    boolean equal = ColorUtils.stripColor(lore).equals(enchantString);
                    // Lines belonging to the removed enchantment are dropped
                    if (equal) continue lines;
                }
                newLore.add(lore);
            }
            stack.setItemMeta(meta);
        }
        if (freeUp) {
            // Decrements the counter by one and refreshes the slots lore line on the returned
            // stack.
            stack = NBTapi.freeUpSlots(stack, 1);
        }
        // The glow enchantment is removed only on new versions and only when no recognised
        // enchantment keys remain.
        if (!MinecraftVersion.isNew()) return stack;
        if (NBTapi.hasEnchantments(stack)) return stack;
        stack.removeEnchantment(GlowEffect.GLOW);
        return stack;
    }

    private static String getSlotsLore(ItemStack stack) {
        // Reads the template at constants[3], falling back to constants[6], and replaces the
        // placeholder constants[4] with the current free slot count.
        String slotsLore = YamlFile.CONFIG.getString(constants[3], constants[6]);
        return slotsLore.replace(constants[4], NBTapi.getFreeSlots(stack) + "");
    }

    public static ItemStack removeTag(String tag, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        // Removes the tag only; the slot counter and lore stay as they are.
        nbtItem.removeKey(tag);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String tag, String value, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setString(tag, value);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String tag, int value, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setInteger(tag, value);
        return nbtItem.getItem();
    }

    public static ItemStack addNBTTag(String tag, long value, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        nbtItem.setLong(tag, value);
        return nbtItem.getItem();
    }

    /**
     * The NBTItem is created before the AManager.isValid check, so the constructor runs even for
     * stacks that are rejected afterwards.
     */
    public static boolean contains(String tag, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        if (!AManager.isValid(stack)) {
            return false;
        }
        if (!nbtItem.hasNBTData()) {
            return false;
        }
        if (nbtItem.getKeys().isEmpty()) {
            return false;
        }
        return nbtItem.getKeys().contains(tag);
    }

    /**
     * An invalid stack returns null and a missing key returns an empty string, so callers can tell
     * these two cases apart.
     */
    public static String get(String tag, ItemStack stack) {
        if (!AManager.isValid(stack)) {
            return null;
        }
        NBTItem nbtItem = new NBTItem(stack);
        if (!nbtItem.hasKey(tag)) {
            return "";
        }
        return nbtItem.getString(tag);
    }

    /**
     * A missing key returns 0, the same as a stored zero.
     */
    public static int getInt(String tag, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        if (!nbtItem.hasKey(tag)) {
            return 0;
        }
        return nbtItem.getInteger(tag);
    }

    /**
     * A missing key returns 0L, the same as a stored zero.
     */
    public static long getLong(String tag, ItemStack stack) {
        NBTItem nbtItem = new NBTItem(stack);
        if (!nbtItem.hasKey(tag)) {
            return 0L;
        }
        return nbtItem.getLong(tag);
    }

    public static void setStrings(String[] strings) {
        NBTapi.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    /**
     * Each char is XORed with key ^ mask, where the mask cycles through seven values by index
     * modulo 7; the result is interned.
     */
    private static String decode(int key, char[] c) {
        int length = c.length;
        int index = 0;
        while (length > index) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 10;
                    break;
                case 3:
                    mask = 31;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 60;
                    break;
            }
            c[index] = (char) (c[index] ^ (key ^ mask));
            ++index;
        }
        return new String(c).intern();
    }

    /**
     * One-character input gets an extra XOR with 60 before decode; an empty string would fail on
     * c[0].
     */
    private static char[] prepare(String str) {
        char[] c = str.toCharArray();
        if (c.length <= 1) {
            c[0] = (char) (c[0] ^ 60);
        }
        return c;
    }

    static {
        // Fills nine slots in order from length-prefixed chunks: the char after each chunk gives
        // the next chunk's length, the first data run is decoded with key 109 and the second with
        // key 125.
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001b';
        int position = -1;
        // Starts the shared strings at null, so the loops that test it start out with it null.
        NBTapi.setStrings(null);
        chunks:
        while (true) {
            int key = 109;
            String chunk = data.substring(++position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = NBTapi.decode(key, NBTapi.prepare(chunk));
                if (stage == 0) {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        break chunks;
                    }
                } else {
                    decoded[count++] = value;
                    if ((position += chunkLength) < dataLength) {
                        chunkLength = data.charAt(position);
                        continue chunks;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\r';
                    position = -1;
                }
                key = 125;
                chunk = data.substring(++position, position + chunkLength);
                stage = 0;
            }
        }
        // constants is assigned only here; the methods above use indices 0 to 8.
        constants = decoded;
        prefix = constants[1];
    }
}
