/*
 * Keeps a process-wide map from each enchantment key to the world names where that enchantment is
 * disabled, and answers whether an enchantment may be used in a given world. The constructor fills
 * the map from the plugin's configuration, while canUse only reads it, so every enchantment counts
 * as usable until a WorldFilter has been built. Config paths and the warning text come from a
 * three-entry string table decoded when the class initializes.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.HashMap;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldFilter {
    /**
     * Static and never cleared, so each construction adds entries or overwrites those left by
     * earlier ones.
     */
    private static final HashMap<String, List<String>> disabledEnchants = new HashMap<>();
    private static final String[] strings;

    // decode the string table from length-prefixed chunks
    static {
        String encoded = "";
        int length = encoded.length();
        String[] decoded = new String[3];
        int index = 0;
        char chunkLength = 16;
        // ++pos runs before pos += chunkLength, so each substring starts one past the previous
        // length character and pos ends on the next one. Decoding stops once that position reaches
        // the end of the block.
        for (int pos = -1, key = 31; ; ) {
            String chunk = encoded.substring(++pos, pos += (int) chunkLength);
            decoded[index++] = decryptString(key, toKeyedChars(chunk));
            if (pos >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        strings = decoded;
    }

    public WorldFilter(JavaPlugin plugin) {
        String[] grindstoneEnc = GrindstoneListener.getStrings();
        try {
            // getKeys(false) returns only the section's direct child keys. If the section is
            // absent, Bukkit returns null and the resulting NullPointerException lands in the
            // outer catch.
            for (String key : plugin.getConfig().getConfigurationSection(strings[0]).getKeys(false)) {
                // loop through all disabled worlds per enchant
                List<String> worlds = plugin.getConfig().getStringList(strings[1] + key);
                try {
                    disabledEnchants.put(key, worlds);
                    if (grindstoneEnc != null || grindstoneEnc != null) {
                        break;
                    }
                } catch (Exception e2) {
                    // Rethrows the same exception unchanged, so the outer handler logs it.
                    throw passThroughException(e2);
                }
            }
        } catch (Exception e) {
            // Any failure stops loading, and entries already put stay in the map.
            plugin.getLogger().warning(strings[2]);
            e.printStackTrace();
        }
    }

    public static boolean canUse(String enchant, String world) {
        List<String> worlds = disabledEnchants.get(enchant);
        // An enchantment with no entry has no world restriction.
        if (worlds == null) return true;
        // Matching is exact String equality. With a list holding world_nether, canUse(key,
        // "world_nether") is false and any other world name gives true.
        return !worlds.contains(world);
    }

    private static Exception passThroughException(Exception e) {
        return e;
    }

    // single-character strings get an extra XOR with a fixed value
    private static char[] toKeyedChars(String enc) {
        char[] c = enc.toCharArray();
        if (c.length < 2) c[0] = (char) (c[0] ^ 81);
        return c;
    }

    // XOR every character with the key combined with a position-dependent value
    private static String decryptString(int k, char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++)
            enc[i] = (char) ((int) enc[i] ^ (k ^ (i % 7 == 0 ? 44 : i % 7 == 1 ? 7 : i % 7 == 2 ? 94 :
                    i % 7 == 3 ? 9 : i % 7 == 4 ? 54 : i % 7 == 5 ? 81 : 81)));
        return new String(enc).intern();
    }
}
