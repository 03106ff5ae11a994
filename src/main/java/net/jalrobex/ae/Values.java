/*
 * Loads the plugin's settings from YAML files into public static fields, and pushes some of them
 * into ArmorType, SettingValues and AdvancedEffect. Config keys and default values are not written
 * as literals. A static initializer builds a string table once, when the class loads, by
 * XOR-decoding length-prefixed chunks, and init looks up each key or default by its index. The
 * fields keep Java defaults (false, 0, null) until init runs. Calling init again replaces most
 * fields but adds to the trench blacklist set held by SettingValues.
 */
package net.jalrobex.ae;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;

/**
 * All state is static, so the values init writes are shared by every caller in the process.
 */
public class Values {
    /**
     * init copies each armor list into a new ArrayList and passes that same list object to the
     * matching ArmorType setter.
     */
    public static List<String> armorHelmet;
    public static List<String> armorChestPlate;
    public static List<String> armorLeggings;
    public static List<String> armorBoots;

    public static boolean m_legacyPotions;
    public static boolean m_stealMoneyMessage;
    public static boolean m_keepEnchanterOpen;
    public static boolean m_organizeEnchants;
    /**
     * Filled by casting a config int to byte, so values outside -128..127 wrap; for example, 300
     * becomes 44.
     */
    public static byte m_organizeMode;
    public static boolean m_autoAddTrenchedItems;
    public static boolean m_trenchUseAllDurab;
    public static boolean m_clearPotionEffects;
    public static boolean m_aeMarket;
    public static boolean m_loreDescription;
    public static boolean m_lowerDestroyWithDust;
    public static String m_loreDescriptionText;
    public static int i_comboLimit;
    public static int i_itemnametagMaxNameLength;
    public static int m_soulsPerKill;
    public static int m_heldCheckFrequency;
    public static boolean enable_combo_for_mobs;
    public static boolean m_useNumbers;
    public static Set<Material> trenchBlacklist, trenchWhitelist, veinMineWhitelist;
    public static HashSet<String> worldBlacklist, whitescrollBlacklist;
    public static boolean m_openEnchanterWithEnchantmentTable;
    public static boolean m_enchantDebugMode;
    public static boolean m_armorSwitch;
    public static boolean m_trenchOptimizationAuto;
    public static String m_armorSwitchSound;
    public static boolean m_activateNonArmorOnArmorSlots;
    public static boolean m_collectSoulsfromMobs, m_collectSoulsfromPlayers;
    public static boolean m_worldguard_fly_flag;
    public static boolean m_showFirstLevel;
    public static boolean m_healCheck;
    public static boolean m_showWarnings;
    public static boolean m_custom_drops_from_spawners;
    public static boolean m_miningSouls;
    public static int m_miningSoulsChance;
    public static boolean m_fullPowerBow;
    public static boolean m_experimental_damage;
    public static boolean m_giveMcmmoFromBlockBreaks;
    public static boolean m_allowPlaceOfArmorBlocks;
    /**
     * Holds 103 entries, enough for the highest index init uses, 102; it is written once by the
     * static block and only read afterwards.
     */
    private static final String[] stringTable;

    // Decodes the table of config keys and default values from length-prefixed encoded chunks.
    static {
        // Each decoded chunk fills the next slot, so the table's order follows the order of the
        // chunks in the encoded strings.
        String[] table = new String[103];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // The first chunk is 10 characters long; after that, the character just past each chunk
        // gives the length of the next one.
        char chunkLength = '\n';
        int pos = -1;
        outer:
        while (true) {
            // Chunks of the first encoded string are decoded with key 85.
            int key = 85;
            // pos points at the length character (or at -1 at the start), so stepping once puts it
            // on the chunk's first character.
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        // Past the chunk, pos lands on the next length character; if the string is
                        // exhausted, the outer loop ends.
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        table[count++] = decoded;
                        // While the first string has chunks left, continue outer restarts with key
                        // 85; once it is used up, decoding moves to the second string.
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = ""
                                .length();
                        // The second string's first chunk is 16 characters long, and pos is reset
                        // to -1 so the step below lands on index 0.
                        chunkLength = '\u0010';
                        pos = -1;
                        break;
                }
                // Every chunk after the switch uses key 69, and stage 0 keeps the inner loop on
                // the second string until it runs out.
                key = 69;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        stringTable = table;
    }

    public static void init() {
        // Each list read falls back to the literal defaults from the table when the key is absent;
        // new ArrayList makes the result a mutable copy.
        armorHelmet = new ArrayList<>(YamlFile.CONFIG.getStringList(stringTable[65], Arrays.asList(stringTable[82], stringTable[94], stringTable[31], stringTable[10], stringTable[87], stringTable[34], stringTable[52], stringTable[26], stringTable[46], stringTable[3], stringTable[51], stringTable[101], stringTable[54], stringTable[97], stringTable[66], stringTable[63], stringTable[57])));
        armorChestPlate = new ArrayList<>(YamlFile.CONFIG.getStringList(stringTable[53], Arrays.asList(stringTable[69], stringTable[84], stringTable[88], stringTable[7], stringTable[29], stringTable[55], stringTable[20])));
        armorLeggings = new ArrayList<>(YamlFile.CONFIG.getStringList(stringTable[56], Arrays.asList(stringTable[62], stringTable[5], stringTable[42], stringTable[92], stringTable[22], stringTable[48], stringTable[80])));
        armorBoots = new ArrayList<>(YamlFile.CONFIG.getStringList(stringTable[1], Arrays.asList(stringTable[75], stringTable[16], stringTable[81], stringTable[0], stringTable[83], stringTable[2], stringTable[72])));

        ArmorType.setHelmets(armorHelmet);
        ArmorType.setChestPlates(armorChestPlate);
        // The effects are fetched here only to decide, at the end of init, whether AdvancedEffect
        // state is reset.
        AdvancedEffect[] effects = Core.getEffects();
        ArmorType.setLeggings(armorLeggings);
        ArmorType.setBoots(armorBoots);
        m_legacyPotions = YamlFile.CONFIG.getBoolean(stringTable[37], false);
        m_organizeEnchants = YamlFile.CONFIG.getBoolean(stringTable[71], true);
        m_organizeMode = (byte) YamlFile.CONFIG.getInt(stringTable[38], 2);
        m_openEnchanterWithEnchantmentTable = YamlFile.CONFIG.getBoolean(stringTable[43], false);
        m_stealMoneyMessage = YamlFile.CONFIG.getBoolean(stringTable[18], false);
        // Read from the enchanter file, not the main config, unlike the other settings here.
        m_keepEnchanterOpen = YamlFile.ENCHANTER.getBoolean(stringTable[50], false);
        m_autoAddTrenchedItems = YamlFile.CONFIG.getBoolean(stringTable[73], false);
        // This value goes straight to SettingValues and is not kept in a field of this class.
        SettingValues.setTrenchDoAllDurabilityDamage(YamlFile.CONFIG.getBoolean(stringTable[64], true));
        m_experimental_damage = YamlFile.CONFIG.getBoolean(stringTable[21], false);
        enable_combo_for_mobs = YamlFile.CONFIG.getBoolean(stringTable[49], true);
        m_clearPotionEffects = YamlFile.CONFIG.getBoolean(stringTable[15], true);
        m_aeMarket = YamlFile.CONFIG.getBoolean(stringTable[70], true);
        m_useNumbers = YamlFile.CONFIG.getBoolean(stringTable[77], false);
        m_giveMcmmoFromBlockBreaks = YamlFile.CONFIG.getBoolean(stringTable[9], true);
        m_enchantDebugMode = YamlFile.CONFIG.getBoolean(stringTable[8], false);
        i_itemnametagMaxNameLength = YamlFile.CONFIG.getInt(stringTable[23], 32);
        m_allowPlaceOfArmorBlocks = YamlFile.CONFIG.getBoolean(stringTable[74], true);

        // Defaults to an empty list, so with no config entry the trench whitelist is an empty
        // material set.
        trenchWhitelist = AManager.createMaterialSet(YamlFile.CONFIG.getStringList(stringTable[59], new ArrayList<>()));
        veinMineWhitelist = AManager
            .createMaterialSet(YamlFile.CONFIG.getStringList(stringTable[76], Arrays.asList(stringTable[24], stringTable[32], stringTable[19], stringTable[85], stringTable[98], stringTable[96], stringTable[6], stringTable[93], stringTable[58], stringTable[30], stringTable[4])));

        // Wrapping in a HashSet drops duplicate names, and lookups no longer depend on list order.
        whitescrollBlacklist = new HashSet<>(YamlFile.CONFIG.getStringList(stringTable[100], Collections.singletonList(stringTable[17])));
        worldBlacklist = new HashSet<>(YamlFile.CONFIG.getStringList(stringTable[68], Collections.singletonList(stringTable[40])));

        SettingValues.setHolyWhitescrollWorldBlacklist(new HashSet<>(YamlFile.CONFIG.getStringList(stringTable[39], Collections.singletonList(stringTable[36]))));
        // addAll adds to the set SettingValues already holds, so entries from an earlier init call
        // stay.
        SettingValues.getTrenchBlacklist().addAll(ASManager.createMaterialSet(YamlFile.CONFIG.getStringList(stringTable[13])));

        m_soulsPerKill = YamlFile.CONFIG.getInt(stringTable[33], 1);
        // Set to false on every init, regardless of the config.
        m_armorSwitch = false;
        m_trenchOptimizationAuto = YamlFile.CONFIG.getBoolean(stringTable[35], true);

        m_collectSoulsfromMobs = YamlFile.CONFIG.getBoolean(stringTable[79], false);
        m_collectSoulsfromPlayers = YamlFile.CONFIG.getBoolean(stringTable[102], false);
        m_showFirstLevel = YamlFile.CONFIG.getBoolean(stringTable[44], true);
        m_activateNonArmorOnArmorSlots = YamlFile.CONFIG.getBoolean(stringTable[86], false);
        m_healCheck = YamlFile.CONFIG.getBoolean(stringTable[90], true);
        m_miningSouls = YamlFile.CONFIG.getBoolean(stringTable[12], true);
        m_miningSoulsChance = YamlFile.CONFIG.getInt(stringTable[95], 20);
        m_heldCheckFrequency = YamlFile.CONFIG.getInt(stringTable[28], 5);
        m_fullPowerBow = YamlFile.CONFIG.getBoolean(stringTable[27], true);
        m_worldguard_fly_flag = YamlFile.CONFIG.getBoolean(stringTable[91], false);
        m_custom_drops_from_spawners = YamlFile.CONFIG.getBoolean(stringTable[67], false);
        m_loreDescription = YamlFile.CONFIG.getBoolean(stringTable[25], false);
        m_loreDescriptionText = YamlFile.CONFIG.getString(stringTable[61], stringTable[47]);
        m_lowerDestroyWithDust = YamlFile.CONFIG.getBoolean(stringTable[89], true);

        SettingValues.setBannedMaterials(YamlFile.CONFIG.getStringList(stringTable[99], Arrays.asList(stringTable[78], stringTable[14], stringTable[60], stringTable[45], stringTable[11], stringTable[41])));
        // When Core returns no effects, the AdvancedEffect state is left as it was; otherwise it
        // is replaced with a fresh five-slot array of zeros.
        if (effects != null) {
            AdvancedEffect.setState(new int[5]);
        }
    }

    /**
     * Returns the string's own char array for decode to change in place; a single-character chunk
     * is also XORed with 0x53 first.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ mask, where the mask depends on the index mod 7; for key 85
     * at index 0 the mask is 9, so the character is XORed with 92. The result is interned, so
     * equal entries share one String instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
