/*
 * Wraps one enchantment entry of the shared YAML file, addressed by a path prefix, and gives the
 * rest of the plugin its settings. The constructor reads the level keys, group, display name, type
 * list, applicable materials and per-level abilities once and caches them in fields. Most other
 * getters query the YAML file again on every call, appending a suffix from the static STRINGS
 * table to the path. STRINGS is filled in the static initializer before any instance exists, and
 * the constructor refuses to run unless AEnchantmentSorting calls it.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.VanillaEnchants;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.jetbrains.annotations.Nullable;

public class AdvancedEnchantment {

    /**
     * Shared enchantment config, assigned at the end of the static initializer after STRINGS is
     * ready.
     */
    private static final YamlFile ENCHANTMENTS;

    private boolean enabled;
    private final String path;
    private final String displayName;
    private final AdvancedGroup group;
    private final String applies;
    private final Set<Material> items;
    private final List<String> itemsNiceList;
    private final int levels;
    /**
     * Holds 1 to levels in ascending order, so the last element is the highest level; three level
     * keys give [1, 2, 3].
     */
    private final List<Integer> levelList = new ArrayList<>();
    /**
     * Keyed by the integer value of each level key and immutable once the constructor builds it.
     */
    private final ImmutableMap<Integer, AdvancedAbility> abilityMap;
    private final List<String> types = new ArrayList<>();
    /**
     * Table of 26 slots filled once by the static initializer; its entries serve as config-key
     * suffixes, placeholders, separators and messages.
     */
    private static final String[] STRINGS;

    static {
        // Both loops below write into this one fixed array through the shared count, so together
        // they can store at most 26 chunks.
        String[] decoded = new String[26];
        int count = 0;
        // each packed blob is a sequence of length-prefixed encrypted chunks
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is this initial value; each later chunk's length is the char
        // just before it, which pos then skips.
        int chunkLength = 'y';
        int pos = 0;
        while (true) {
            // Each chunk goes through toChars and then decrypt with this blob's key; the loop
            // stops once pos reaches the end of the blob.
            decoded[count++] = decrypt(108, toChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        packed = "";
        packedLength = packed.length();
        // The second blob repeats the same scheme with its own key and first length, and count
        // keeps rising so its strings follow the first blob's.
        chunkLength = '\b';
        pos = 0;
        while (true) {
            decoded[count++] = decrypt(58, toChars(packed.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        STRINGS = decoded;
        ENCHANTMENTS = YamlFile.ENCHANTMENTS;
    }

    public AdvancedEnchantment(String path) {
        String[] t = AdvancedGroup.getStringTable();
        String[] tab1 = t;
        // In the stack trace, index 0 is getStackTrace, 1 this constructor and 2 its caller; any
        // caller other than AEnchantmentSorting gets an ExceptionInInitializerError carrying
        // STRINGS[0].
        if (!Thread.currentThread().getStackTrace()[2].getClassName().equals(AEnchantmentSorting.class.getName())) {
            throw new ExceptionInInitializerError(STRINGS[0]);
        }
        this.path = path;

        // levels is the number of child keys under path + STRINGS[7]; the ability loop below walks
        // the same section.
        levels = ENCHANTMENTS.getKeys(this.path + STRINGS[7]).size();
        for (int level = 0; level < levels; level++) {
            levelList.add(level + 1);
            if (tab1 == null) {
                break;
            }
        }
        // Enabled unless the STRINGS[11] key exists under the path; setEnabled can change this
        // later.
        this.enabled = !ENCHANTMENTS.contains(this.path + STRINGS[11]);
        this.group = AdvancedGroup.matchGroup(ENCHANTMENTS.getString(path + STRINGS[10]));
        // Needs the group resolved on the previous line, because its name and colour replace two
        // placeholders in the configured name.
        this.displayName = ENCHANTMENTS.getString(this.path + STRINGS[6]).replace(STRINGS[19], group.getName()).replace(STRINGS[8], group.getColor());
        types.addAll(Arrays.asList(ENCHANTMENTS.getString(this.path + STRINGS[14]).split("")));
        // items must be set before initMaterialsNiceList runs, since that method reads the
        // materials back through getMaterialNames.
        this.items = AManager.initMaterials(ENCHANTMENTS.getStringList(this.path + STRINGS[25]));
        this.itemsNiceList = initMaterialsNiceList();
        // An empty material list gives STRINGS[20]; otherwise each name keeps its first letter,
        // has the rest lower-cased, and the results are joined with STRINGS[23].
        this.applies = ENCHANTMENTS.getStringList(this.path + STRINGS[25]).isEmpty() ? STRINGS[20] : ENCHANTMENTS.getStringList(this.path + STRINGS[25]).stream().map(name -> {
            if (name.contains(STRINGS[15])) {
                if (name.split("").length < 2) return name;
                return name.split("")[1].charAt(0) + name.split("")[1].substring(1).toLowerCase(Locale.ROOT); // friendly material
            }
            if (name.contains("")) {
                if (name.split("").length < 2) return name;
                return name.split("")[0].charAt(0) + name.split("")[0].substring(1).toLowerCase(Locale.ROOT) + " " + name.split("")[1].charAt(0) + name.split("")[1].substring(1).toLowerCase(Locale.ROOT); // friendly material
            }
            return name.split("")[0].charAt(0) + name.split("")[0].substring(1).toLowerCase(Locale.ROOT);
        }).collect(Collectors.joining(STRINGS[23]));
        Map<Integer, AdvancedAbility> abilities = new HashMap<>();
        for (String levelStr : ENCHANTMENTS.getKeys(path + STRINGS[7])) {
            // Each level key yields an ability read from the section path + STRINGS[17] + level,
            // and all levels share the same types list. Integer.parseInt throws
            // NumberFormatException for a non-numeric key.
            AdvancedAbility ability = AdvancedAbility.readFromConfig(path + STRINGS[24] + levelStr, types, ENCHANTMENTS.getConfigSection(path + STRINGS[17] + levelStr));
            abilities.put(Integer.parseInt(levelStr), ability);
            if (tab1 == null) {
                break;
            }
        }
        abilityMap = ImmutableMap.<Integer, AdvancedAbility>builder().putAll(abilities).build();

        if (AdvancedEffect.getStringTable() != null) {
            AdvancedGroup.setStringTable(new String[1]);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * For a level with no ability, abilityMap.get returns null, so this throws
     * NullPointerException, whereas getAbility just returns null.
     */
    public List<String> getEffects(int level) {
        return abilityMap.get(level).getEffects();
    }

    public AdvancedAbility getAbility(int level) {
        return abilityMap.get(level);
    }

    /**
     * The configured flag is inverted: true unless STRINGS[2] is set to true.
     */
    public boolean isAvailableFromEnchanter() {
        return !ENCHANTMENTS.getBoolean(this.path + STRINGS[2]);
    }

    public boolean isNewOnly() {
        return ENCHANTMENTS.getBoolean(this.path + STRINGS[16]);
    }

    public boolean showUsedActionBar() {
        return ENCHANTMENTS.getBoolean(this.path + STRINGS[12]);
    }

    /**
     * Returns null when the key is absent, so callers can tell an unset list from an empty one.
     */
    public List<String> getDisabledWorlds() {
        return !ENCHANTMENTS.contains(this.path + STRINGS[18]) ? null : ENCHANTMENTS.getStringList(this.path + STRINGS[18]);
    }

    public boolean isRemovable() {
        // Defaults to true when the key is absent.
        return ENCHANTMENTS.contains(this.path + STRINGS[22]) ? ENCHANTMENTS.getBoolean(this.path + STRINGS[22]) : true;
    }

    public int getRepeatingTime() {
        return ENCHANTMENTS.getInt(this.path + STRINGS[5]);
    }

    /**
     * Builds a fresh map on each call: entries with a second part map the first part to the parsed
     * level; other entries map the whole string to 0. A non-numeric level throws
     * NumberFormatException.
     */
    public Map<String, Integer> getRequiredEnchants() {
        Map<String, Integer> map = new HashMap<>();
        String[] strings = AdvancedGroup.getStringTable();
        String[] strings2 = strings;
        if (ENCHANTMENTS.contains(this.path + STRINGS[1])) {
            for (String entry : ENCHANTMENTS.getStringList(this.path + STRINGS[1])) {
                String[] parts = entry.split("");
                if (parts.length > 1) {
                    map.put(parts[0], Integer.parseInt(parts[1]));
                    if (strings2 != null) {
                        continue;
                    }
                }
                map.put(entry, 0);
                if (strings2 == null) {
                    break;
                }
            }
        }
        return map;
    }

    public List<String> getRemovedEnchants() {
        // A fresh empty list is returned when the key is absent; otherwise the config's own list
        // is returned.
        List<String> list = new ArrayList<>();
        if (ENCHANTMENTS.contains(this.path + STRINGS[21])) {
            list = ENCHANTMENTS.getStringList(this.path + STRINGS[21]);
        }
        return list;
    }

    public List<String> getBlacklistedEnchants() {
        return ENCHANTMENTS.contains(this.path + STRINGS[9]) ? ENCHANTMENTS.getStringList(this.path + STRINGS[9]) : new ArrayList<>();
    }

    /**
     * Vanilla enchantments are matched by their VanillaEnchants display name; the overload below
     * matches custom ones by their config path.
     */
    public boolean isBlacklisted(Enchantment enchantment) {
        String name = VanillaEnchants.enchantToDisplayName(enchantment);
        return getBlacklistedEnchants().contains(name);
    }

    public boolean isBlacklisted(AdvancedEnchantment enchantment) {
        return getBlacklistedEnchants().contains(enchantment.getPath());
    }

    /**
     * Check if the enchantment can be applied to the material
     *
     * @param material material type to check for.
     * @return true if applicable
     */
    public boolean isApplicable(Material material) {
        // Unlike canBeApplied, this searches the joined formatted material string as a substring
        // rather than the Material set.
        if (material.name().contains("")) {
            String namePart = material.name().split("")[1];
            return getMaterialsNice().contains(namePart);
        }
        return getMaterialsNice().contains(material.name().replace("", " "));
    }

    /**
     * The highest level of this enchantment.
     */
    public Integer getHighestLevel() {
        // With no level keys, levelList is empty and this throws IndexOutOfBoundsException.
        return levelList.get(levelList.size()-1);
    }

    public String getName() {
        return ColorUtils.stripColor(getDisplay());
    }

    public String getDisplay() {
        return displayName;
    }

    public String getDisplay(int level) {
        // When Values.m_showFirstLevel is false, level 1 gets no suffix; every other level gets a
        // space and DecimalToRoman.toRoman(level).
        return getDisplay() + ((!Values.m_showFirstLevel && level == 1) ? "" : " " + DecimalToRoman.toRoman(level));
    }

    public String getDisplayNoColor() {
        return ColorUtils.stripColor(getDisplay());
    }

    public String getDescription() {
        return ENCHANTMENTS.getString(this.path + STRINGS[13]);
    }

    @Nullable
    public String getLevelDescription(int level) {
        // Reads the description under the same per-level section that the ability loop uses, and
        // returns null when it is missing.
        return ENCHANTMENTS.getString(this.path + STRINGS[17] + level + STRINGS[13]);
    }

    public String getLevelDescriptionOrFallback(int level) {
        String description = getLevelDescription(level);
        // Falls back to the general description when no per-level one is set.
        return description != null ? description : getDescription();
    }

    public String getAppliesTo() {
        try {
            // Any exception while reading is turned into the STRINGS[4] text.
            return ENCHANTMENTS.getString(this.path + STRINGS[3]);
        } catch (Exception e) {
            return STRINGS[4];
        }
    }

    public String getGroupName() {
        // Returns the raw group string from the config, not the name of the resolved group.
        return ENCHANTMENTS.getString(this.path + STRINGS[10]);
    }

    /**
     * Return the materials in a readable format
     *
     * @return Materials nicely formatted, joined into one string
     */
    public String getMaterialsNice() {
        StringBuilder builder = new StringBuilder();
        String[] strings = AdvancedGroup.getStringTable();
        String[] stringarray = strings;
        for (String string : getMaterialsNiceList()) {
            // Every entry, including the last, is followed by STRINGS[23].
            builder.append(string).append(STRINGS[23]);
            if (stringarray == null) {
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Return a List of materials in a nice format
     *
     * @return List of Materials nicely formatted
     */
    public List<String> getMaterialsNiceList() {
        return itemsNiceList;
    }

    public List<String> initMaterialsNiceList() {
        List<String> list = new ArrayList<>();
        String[] str1 = AdvancedGroup.getStringTable();
        StringBuilder builder = new StringBuilder();
        int count = 0;
        String[] stringarray = str1;
        // Names starting with STRINGS[15] are skipped. The rest are grouped three to a row, so
        // seven names give rows of 3, 3 and 1. Row order follows the set from getMaterialNames and
        // is not fixed.
        for (String materialName : getMaterialNames()) {
            if (!materialName.startsWith(STRINGS[15])) {
                // start a new line every three materials
                if (count >= 3) {
                    list.add(builder.toString());
                    builder = new StringBuilder();
                    count = 0;
                }
                builder.append(StringUtils.capitalize(materialName.replace("", " "))).append(STRINGS[23]);
                count++;
            }
            if (stringarray == null) break;
        }
        // Adds the last partial row; a count of 0 means the last row was already added or no names
        // passed the filter.
        if (count != 0) list.add(builder.toString());
        return list;
    }

    /**
     * Return a Set of Materials applicable for the enchantment
     *
     * @return Set of applicable materials
     */
    public Set<Material> getMaterials() {
        return items;
    }

    public Set<String> getMaterialNames() {
        // A new set of enum constant names is built on each call.
        return getMaterials().stream().map(Enum::name).collect(Collectors.toSet());
    }

    public boolean canBeApplied(Material type) {
        // Exact membership in the Material set read at construction.
        return getMaterials().contains(type);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getPath() {
        return this.path;
    }

    public AdvancedGroup getGroup() {
        return this.group;
    }

    public String getApplies() {
        return this.applies;
    }

    public int getLevels() {
        return this.levels;
    }

    public List<Integer> getLevelList() {
        return this.levelList;
    }

    public List<String> getTypes() {
        return this.types;
    }

    private static char[] toChars(String str) {
        char[] cc = str.toCharArray();
        // A chunk of length one has its char XORed with 0x12 before decrypt; an empty chunk makes
        // cc[0] throw ArrayIndexOutOfBoundsException.
        if (cc.length < 2) {
            cc[0] ^= 0x12;
        }
        return cc;
    }

    private static String decrypt(int key, char[] cc) {
        // Each char is XORed with key ^ mask, where the mask cycles through seven values by
        // position; the result is interned.
        for (int i = 0; i < cc.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 18;
                    break;
            }
            cc[i] = (char) (cc[i] ^ (key ^ mask));
        }
        return new String(cc).intern();
    }
}
