/*
 * Detects which optional server plugins are enabled, records each result in a public static flag
 * for other code to read, and stores API handles in CheckAPI fields for five of them. A static
 * initializer builds the texts table, which supplies every plugin name and log message that init
 * uses, so init depends on that table being filled first. A shared phase value feeds getSeed. init
 * reads the seed before any check to decide whether AdvancedEffect gets a fresh phase array at the
 * end.
 */
package net.jalrobex.ae.enchanthandler.hooks;

import com.bgsoftware.wildstacker.api.WildStackerAPI;
import com.bgsoftware.wildtools.api.WildToolsAPI;
import com.palmergames.bukkit.towny.TownyAPI;

import java.util.logging.Logger;

import me.ryanhamshire.GriefPrevention.GriefPrevention;

import net.jalrobex.ae.handlers.placeholders.PapiPlaceholders;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.coreprotect.CoreProtect;
import net.coreprotect.CoreProtectAPI;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CheckEnabled {


    /**
     * These flags start false, and only init sets them to true. Nothing in this class clears them
     * afterwards.
     */
    public static boolean isWorldGuard;
    public static boolean isWorldGuardExtraFlags;
    public static boolean isAureliumSkills;
    public static boolean isSlimefun;
    public static boolean isBlockLocker;
    public static boolean isProtocolLib;
    public static boolean isSilkSpawners;
    public static boolean isEssentials;
    public static boolean isCMI;
    public static boolean isPlaceholderAPI;
    public static boolean isBanItem;
    public static boolean isGadgetsMenu;
    public static boolean isMythicMobs;
    public static boolean isProtectionStones;
    public static boolean isWildTools;
    public static boolean isGriefPrevention;
    public static boolean isCoreProtect;
    public static boolean isTowny;

    /**
     * Each check uses Bukkit's isPluginEnabled, so the result reflects the moment of the call. Run
     * this after the probed plugins have enabled, or their flags stay false. The checks are
     * independent, so one absent plugin does not affect the others.
     */
    public static void init(JavaPlugin plugin) {
        Logger logger = plugin.getLogger();
        // Read before any check. With phase at its initial 0, seed is 0x1C (28), and the
        // AdvancedEffect step at the end is skipped.
        int seed = getSeed();

        PluginManager pluginManager = Bukkit.getPluginManager();

        // This plugin only gets its API handle stored and no flag records it, so callers must test
        // the CheckAPI field instead.
        if (pluginManager.isPluginEnabled(texts[4])) {
            CheckAPI.wildStackerAPI = WildStackerAPI.getWildStacker();
            logger.info(texts[37]);
        }
        if (pluginManager.isPluginEnabled(texts[8])) {
            CheckAPI.wildToolsAPI = WildToolsAPI.getWildTools();
            isWildTools = true;
            logger.info(texts[17]);
        }
        if (pluginManager.isPluginEnabled(texts[1])) {
            isWorldGuard = true;
            logger.info(texts[20]);
        }
        if (pluginManager.isPluginEnabled(texts[2])) {
            isSlimefun = true;
            logger.info(texts[32]);
        }
        if (pluginManager.isPluginEnabled(texts[22])) {
            isProtectionStones = true;
            logger.info(texts[15]);
        }
        if (pluginManager.isPluginEnabled(texts[6])) {
            isAureliumSkills = true;
            logger.info(texts[9]);
        }
        if (pluginManager.isPluginEnabled(texts[3])) {
            isWorldGuardExtraFlags = true;
            logger.info(texts[30]);
        }
        if (pluginManager.isPluginEnabled(texts[31])) {
            isPlaceholderAPI = true;
            // A new placeholder expansion is registered each time init passes this check, so init
            // should run once.
            new PapiPlaceholders().register();
            logger.info(texts[12]);
        }

        if (pluginManager.isPluginEnabled(texts[24])) {
            isMythicMobs = true;
            logger.info(texts[28]);
        }
        if (pluginManager.isPluginEnabled(texts[10])) {
            isBlockLocker = true;
            logger.info(texts[5]);
        }

        if (pluginManager.isPluginEnabled(texts[14])) {
            isProtocolLib = true;
            logger.info(texts[13]);
        }

        if (pluginManager.isPluginEnabled(texts[36])) {
            isSilkSpawners = true;
            logger.info(texts[29]);
        }

        if (pluginManager.isPluginEnabled(texts[21])) {
            isEssentials = true;
            logger.info(texts[11]);
        }
        if (pluginManager.isPluginEnabled(texts[7])) {
            isCMI = true;
            logger.info(texts[34]);
        }
        if (pluginManager.isPluginEnabled(texts[26])) {
            isBanItem = true;
            logger.info(texts[16]);
        }
        if (pluginManager.isPluginEnabled(texts[23])) {
            isGadgetsMenu = true;
            logger.info(texts[0]);
        }
        if (pluginManager.isPluginEnabled(texts[25])) {
            CheckAPI.griefPreventionAPI = GriefPrevention.instance;
            isGriefPrevention = true;
            logger.info(texts[18]);
        }
        if (pluginManager.isPluginEnabled(texts[19])) {
            // The plugin is fetched and type-checked, so a plugin under that name that is not a
            // CoreProtect instance leaves the flag false and stores nothing.
            Plugin coreProtectPlugin = Bukkit.getServer().getPluginManager().getPlugin(texts[19]);
            if (coreProtectPlugin instanceof CoreProtect) {
                CoreProtectAPI coreProtectAPI = ((CoreProtect) coreProtectPlugin).getAPI();
                if (coreProtectAPI.isEnabled()) {
                    // An API version below 9 is only logged. The handle is kept and the flag set
                    // only for version 9 or newer, and a disabled API logs nothing at all.
                    if (coreProtectAPI.APIVersion() < 9) {
                        logger.info(texts[33]);
                    } else {
                        CheckAPI.coreProtectAPI = coreProtectAPI;
                        isCoreProtect  = true;
                        logger.info(texts[35]);
                    }
                }
            }
        }
        if (pluginManager.isPluginEnabled(texts[38])) {
            CheckAPI.townyAPI  = TownyAPI.getInstance();
            isTowny  = true;
            logger.info(texts[27]);
        }
        // Reached only when seed is 0, that is when phase was nonzero at the start of init.
        // AdvancedEffect then receives a new zero-filled array of four ints.
        if (seed == 0) {
            AdvancedEffect.setPhase(new int[4]);
        }
    }


    /**
     * Shared state behind getSeed. The static initializer sets it to 0, and setPhase may change it
     * at any time.
     */
    private static int phase;

    public static void setPhase(int phase) {
        CheckEnabled.phase = phase;
    }

    public static int getPhase() {
        return phase;
    }

    /**
     * Maps phase 0 to 0x1C and any other phase to 0; for example, phase 3 gives 0.
     */
    public static int getSeed() {
        return getPhase() == 0 ? 0x1C : 0;
    }

    /**
     * Holds 39 entries that init indexes directly for plugin names and log lines. The indices are
     * fixed, so reordering the table changes which plugin each check probes.
     */
    private static final String[] texts;

    // Decodes the string table from its encoded chunks
    static {
        // Chunks are consumed in order, and after each one the char at the new position gives the
        // next chunk's length. Stage -1 uses key 111. When that input ends, the cursor resets and
        // stage 0 continues with key 56 until its input ends, which leaves the outer loop.
        String[] decoded = new String[39];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        setPhase(0);
        // Length of the first chunk only; later lengths are read from the encoded text itself.
        char chunkLength = '%';
        int position = -1;
        outer:
        while (true) {
            int key = 111;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String plain = xorToString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = plain;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = plain;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '%';
                        position = -1;
                        break;
                }
                key = 56;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        texts = decoded;
        isWorldGuard = false;
        isWorldGuardExtraFlags = false;
        isAureliumSkills = false;
        isSlimefun = false;
        isBlockLocker = false;
        isProtocolLib = false;
        isSilkSpawners = false;
        isEssentials = false;
        isCMI = false;
        isPlaceholderAPI = false;
        isBanItem = false;
        isGadgetsMenu = false;
        isMythicMobs = false;
        isProtectionStones = false;
        isWildTools = false;
        isGriefPrevention = false;
        isCoreProtect = false;
        isTowny = false;
    }


    /**
     * A one-char string gets an extra XOR with 0x62 before the position mask is applied. Longer
     * strings pass through unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] ^= 0x62;
        }
        return cArray;
    }

    /**
     * Each char is XORed in place with key ^ lk, where lk cycles through seven constants by
     * position. With key 111, position 0 uses 111 ^ 114 = 29, and position 7 reuses 29. XOR is its
     * own inverse, so the same key applied twice restores the input. The result is interned, so
     * equal entries share one instance.
     */
    private static String xorToString(int key, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int lk = switch (i % 7) {
                case 0 -> 0x72; // 114
                case 1 -> 0x2E; // 46
                case 2 -> 0x31; // 49
                case 3 -> 0x17; // 23
                case 4 -> 0x63; // 99
                case 5 -> 0x13; // 19
                default -> 0x62; // 98 (i%7==6)
            };
            chars[i] ^= key ^ lk;
        }
        return new String(chars).intern();
    }


}
