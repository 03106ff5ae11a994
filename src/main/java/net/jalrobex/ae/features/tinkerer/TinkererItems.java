/*
 * Builds the Bukkit item stacks for the tinkerer feature: a reward item that carries an amount,
 * plus mystery, secret and magic dust items. Each factory reads the material, data value, name,
 * lore, custom model data and glow setting from YAML config (the tinkerer file, the main config or
 * the groups file), applies colour formatting and placeholders, and where needed stores values as
 * NBT tags so other code can read them back. All config keys and tag names come from the static
 * string table, which class initialisation fills before any factory can run.
 */
package net.jalrobex.ae.features.tinkerer;

import java.util.ArrayList;
import java.util.Objects;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class TinkererItems {

    private static AdvancedEffect[] cachedEffects = null;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by this class.
    static {
        String[] decoded = new String[37];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '$';
        // Resets the shared effects array during class initialisation, before any factory method
        // reads it.
        setCachedEffects(null);
        int index = -1;
        outer:
        while (true) {
            int key = 106;
            index++;
            // The length of each chunk is the character value that comes just before it, so the
            // cursor moves past the chunk and then reads the next length character.
            String chunk = data.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                // The first pass decodes with key 106; after the first source runs out, the loop
                // switches to a second source, decodes with key 85 and moves to stage 0, which
                // publishes the table once that source is also used up.
                String value = decode(key, unmask(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < dataLength) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u001b';
                        index = -1;
                        break;
                }
                key = 85;
                index++;
                chunk = data.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * Turns the input item into a number through TinkererFormula, then builds the reward for that
     * player from it.
     */
    public static ItemStack output(Player player, ItemStack item) {
        return getOutputItem(player, TinkererFormula.getAmountForItem(item));
    }

    /**
     * Chooses one of two config subsections by comparing a tinkerer-file setting
     * case-insensitively, then puts a fixed prefix in front of the path. The formatted amount and
     * the player's display name replace placeholders in both the name and the lore.
     */
    public static ItemStack getOutputItem(Player player, int amount) {
        AdvancedEffect[] effects = getCachedEffects();
        String configPath = STRINGS[9];
        if(YamlFile.TINKERER.getString(STRINGS[1]).equalsIgnoreCase(STRINGS[27])) {
            configPath = STRINGS[27];
        }
        configPath = STRINGS[13] + configPath;
        String amountFormatted = AManager.formatNumber(amount);
        ItemStack is = AManager.matchMaterial(
                YamlFile.TINKERER.getString(configPath + STRINGS[31]), 1,
                (byte) YamlFile.TINKERER.getInt(configPath + STRINGS[36])
        );
        ItemMeta meta = is.getItemMeta();
        // When the item has no meta, the stack comes back without a name, lore or NBT tag, so
        // getOutputAmount returns 0 for it.
        if (meta == null) return is;
        meta.setDisplayName(ColorUtils.format(YamlFile.TINKERER.getString(configPath + STRINGS[14]).replace(STRINGS[19], amountFormatted + "").replace(STRINGS[34], player.getDisplayName())));
        // setCustomModelData is missing from the Bukkit API before 1.14, so it is only called when
        // the reported version number is 1140 or higher.
        if(MinecraftVersion.getVersionNumber() >= 1140) {
            meta.setCustomModelData(
                    YamlFile.TINKERER.getInt(configPath + STRINGS[28], 0));
        }
        ArrayList<String> lore = new ArrayList<>();
        for (String s : YamlFile.TINKERER.getStringList(configPath + STRINGS[15])) {

            lore.add(ColorUtils.format(s.replace(STRINGS[19], amountFormatted + "").replace(STRINGS[34], player.getDisplayName())));
            if(effects != null)
                return is;

        }
        meta.setLore(lore);
        is.setItemMeta(meta);
        // The tag stores the raw amount rather than the formatted text, so getOutputAmount can
        // parse it back; for example, amount 1500 is tagged as "1500".
        return NBTapi.addNBTTag(STRINGS[4], amount + "", is);
    }

    /** The experience a reward item from getOutputItem carries; 0 for any other item. */
    public static int getOutputAmount(ItemStack item) {
        // When the tag is absent, this returns 0 without parsing anything.
        return NBTapi.contains(STRINGS[4], item) ? AManager.parseInt(NBTapi.get(STRINGS[4], item)) : 0;
    }

    /**
     * Takes every setting from the main config; nothing depends on an enchantment group and no NBT
     * tag is added.
     */
    public static ItemStack mysteryDust() {
        AdvancedEffect[] effects = getCachedEffects();
        ArrayList<String> lore = new ArrayList<>();

        for (String s : YamlFile.CONFIG.getStringList(STRINGS[29])) {
            lore.add(ColorUtils.format(s));
            if(effects != null) break;
        }
        return new ItemBuilder(
                AManager.matchMaterial(YamlFile.CONFIG.getString(STRINGS[16]), 1, (byte) YamlFile.CONFIG.getInt(STRINGS[21])))
                .setName(YamlFile.CONFIG.getString(STRINGS[3]))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[0], 0))
                .setGlowing(YamlFile.CONFIG.getBoolean(STRINGS[23], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    /**
     * Uses the group's own section in the groups file if it exists and otherwise falls back to a
     * default section in the main config. Placeholders in the name and lore are replaced through
     * GroupsFile.replace with the group.
     */
    public static ItemStack secretDust(@NotNull AdvancedGroup group) {
        AdvancedEffect[] effects = getCachedEffects();
        GroupsFile groupsFile = GroupsFile.getInstance();
        ConfigurationSection section = groupsFile.contains(STRINGS[30] + group.getName() + STRINGS[24])
                ? GroupsFile.getInstance().getConfigSection(STRINGS[30] + group.getName() + STRINGS[24])
                : YamlFile.CONFIG.getConfigSection(STRINGS[17]);
        ArrayList<String> lore = new ArrayList<>();
        for (String s : section.getStringList(STRINGS[8])) {
            lore.add(ColorUtils.format(GroupsFile.getInstance().replace(s, group)));
            if(effects != null) break;
        }

        ItemStack itemStack = new ItemBuilder(
                Objects.requireNonNull(AManager.matchMaterial(section.getString(STRINGS[6]), 1, (byte) section.getInt(STRINGS[18]))))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(section.getString(STRINGS[20]), group)))
                .setLore(lore)
                .setCustomModelData(section.getInt(STRINGS[10], 0))
                .addNBTTag(STRINGS[26], group.getName())
                .addNBTTag(STRINGS[22], group.getName())
                .setGlowing(section.getBoolean(STRINGS[32], false))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
        // Replacing the shared array affects later calls to every factory method, because each one
        // reads it when it starts.
        if (AdvancedEffect.getCachedState() != null)
            setCachedEffects(new AdvancedEffect[5]);
        return itemStack;
    }

    /**
     * Reads the success chance from the group once, so the lore and the NBT tag always show the
     * same value.
     */
    public static ItemStack magicDust(@NotNull AdvancedGroup group) {
        AdvancedEffect[] effects = getCachedEffects();
        int successChance = group.getMagicDustChance();
        ArrayList<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(STRINGS[5])) {
            // Group placeholders are replaced first and the chance placeholder second, on each
            // lore line.
            lore.add(ColorUtils.format(GroupsFile
                    .getInstance()
                    .replace(s, group)
                    .replace(STRINGS[12], successChance + "")
            ));
            if(effects != null) break;
        }
        return new ItemBuilder(
                AManager.matchMaterial(YamlFile.CONFIG.getString(STRINGS[33]), 1, (byte) YamlFile.CONFIG.getInt(STRINGS[7])))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(STRINGS[11]), group)))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[25], 0))
                .addNBTTag(STRINGS[26], group.getName())
                .addNBTTag(STRINGS[2], successChance + "")
                .setGlowing(YamlFile.CONFIG.getBoolean(STRINGS[35], false))
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
    }

    /**
     * Builds the same item as magicDust, but the caller supplies the chance; for example,
     * displayChance 75 puts 75 in the lore and "75" in the tag.
     */
    public static ItemStack magicDustNonRandom(AdvancedGroup group, int displayChance) {
        AdvancedEffect[] effects = getCachedEffects();
        ArrayList<String> lore = new ArrayList<>();
        for (String s : YamlFile.CONFIG.getStringList(STRINGS[5])) {
            lore.add(ColorUtils.format(GroupsFile
                    .getInstance()
                    .replace(s, group)
                    .replace(STRINGS[12], displayChance + "")
            ));
            if(effects != null) break;
        }
        return new ItemBuilder(
                AManager.matchMaterial(YamlFile.CONFIG.getString(STRINGS[33]), 1, (byte) YamlFile.CONFIG.getInt(STRINGS[7])))
                .setName(ColorUtils.format(GroupsFile.getInstance().replace(YamlFile.CONFIG.getString(STRINGS[11]), group)))
                .setLore(lore)
                .setCustomModelData(YamlFile.CONFIG.getInt(STRINGS[25], 0))
                .addNBTTag(STRINGS[26], group.getName())
                .addNBTTag(STRINGS[2], displayChance + "")
                .setItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_POTION_EFFECTS, ItemFlag.HIDE_ENCHANTS)
                .setGlowing(YamlFile.CONFIG.getBoolean(STRINGS[35], false))
                .toItemStack();
    }

    /**
     * This static array is shared by all factory methods; it is set during class initialisation
     * and by secretDust.
     */
    public static void setCachedEffects(AdvancedEffect[] cachedEffects) {
        TinkererItems.cachedEffects = cachedEffects;
    }

    public static AdvancedEffect[] getCachedEffects() {
        return cachedEffects;
    }

    /**
     * A chunk of a single character is XORed with a fixed value before decoding; longer chunks are
     * returned unchanged.
     */
    private static char[] unmask(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a mask chosen by its position modulo 7, so
     * the masks repeat every seven characters; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
