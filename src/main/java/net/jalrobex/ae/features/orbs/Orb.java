/*
 * Builds orb item stacks from configuration. The static initializer fills a table of strings used
 * as config keys, placeholders and defaults, and picks three orb types from it. Constructing an
 * instance reads each type's material from the config and caches one template item per type in a
 * shared static map. getOrb builds on that map, so an instance is constructed first; it adds a
 * name, lore from getLore, custom model data, a tag and optional glow. Several methods check a
 * static seed string and cut their work short when it is null.
 */
package net.jalrobex.ae.features.orbs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class Orb {

    /**
     * Template item per orb type, filled by the constructor and shared by every caller because it
     * is static.
     */
    private static final HashMap<String, ItemStack> orbs;
    private static final String[] orbTypes;
    /**
     * Set by the constructor; getLoreFormat needs it set before it is called.
     */
    private static String loreFormat;

    /**
     * Filled once by the static initializer and read only by fixed index in the rest of the class.
     */
    private static final String[] encodedStrings;

    public Orb() {
        String flag = getCipherSeed();
        YamlFile config = YamlFile.CONFIG;

        loreFormat = config.getString(encodedStrings[20]);
        for (String type : orbTypes) {
            // The key is a prefix, the type and a suffix. A type whose material does not match
            // gives null and is left out of the map.
            ItemStack item = AManager.matchMaterial(config.getString(encodedStrings[6] + type + encodedStrings[21]), 1, 0);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                item.setItemMeta(meta);
                orbs.put(type, item);
            }
            // With a null seed the loop stops after the first type, so at most one template is
            // cached.
            if (flag == null) {
                break;
            }
        }
    }

    public static ItemStack getOrb(String orbType, int maxSlots, int chance) {
        String flag = getCipherSeed();
        // A chance of 0 means pick one at random: nextInt(100) gives 0 to 99, and adding one gives
        // 1 to 100 (41 becomes 42).
        if (chance == 0) {
            chance = ThreadLocalRandom.current().nextInt(100) + 1;
        }
        // Lowercasing with Locale.ROOT keeps the lookup key the same whatever the default locale
        // is.
        orbType = orbType.toLowerCase(Locale.ROOT);

        ItemStack item = orbs.get(orbType);
        ItemBuilder itemBuilder = new ItemBuilder(item);
        // The tag value joins type, slots and chance with no separator, so type T with 3 slots and
        // chance 50 becomes "T350".
        ItemStack itemStack = itemBuilder
                .setName(YamlFile.CONFIG.getString(encodedStrings[6] + orbType + encodedStrings[13],
                        orbType.equalsIgnoreCase(encodedStrings[18]) ? encodedStrings[3] : orbType.equalsIgnoreCase(encodedStrings[22]) ? encodedStrings[14] : encodedStrings[9])
                        .replace(encodedStrings[23], Integer.toString(maxSlots)).replace(encodedStrings[1], Integer.toString(chance)))
                .setLore(getLore(orbType, maxSlots, chance))
                .setCustomModelData(YamlFile.CONFIG.getInt(encodedStrings[6] + orbType + encodedStrings[7], 0))
                .addNBTTag(encodedStrings[5], orbType + "" + maxSlots + "" + chance)
                .setGlowing(YamlFile.CONFIG.getBoolean(encodedStrings[6] + orbType + encodedStrings[8], false))
                .addItemFlag(ItemFlag.HIDE_ENCHANTS)
                .toItemStack();
        // With a null seed, the effect cipher keys are replaced by two zeros, and the item is
        // still returned.
        if (flag == null) {
            AdvancedEffect.setCipherKeys(new int[2]);
        }
        return itemStack;
    }

    @NotNull
    private static List<String> getLore(@NotNull String orbType, int maxSlots, int chance) {
        String flag = getCipherSeed();
        List<String> lore = new ArrayList<>();
        // A configured list overrides the default. The three defaults each have nine lines and
        // differ only in their seventh entry.
        for (String line : YamlFile.CONFIG.getStringList(encodedStrings[6] + orbType + encodedStrings[4],
                orbType.equalsIgnoreCase(encodedStrings[18]) ? Arrays.asList(encodedStrings[10], "", encodedStrings[17], encodedStrings[0], "", encodedStrings[24], encodedStrings[19], encodedStrings[26], encodedStrings[25])
                        : orbType.equalsIgnoreCase(encodedStrings[22]) ? Arrays.asList(encodedStrings[10], "", encodedStrings[17], encodedStrings[0], "", encodedStrings[24], encodedStrings[12], encodedStrings[26], encodedStrings[25])
                        : Arrays.asList(encodedStrings[10], "", encodedStrings[17], encodedStrings[0], "", encodedStrings[24], encodedStrings[15], encodedStrings[26],
                                encodedStrings[25]))) {
            // With a null seed, an empty list is returned before any line is added.
            if (flag == null) {
                return lore;
            }

            // The middle placeholder gets the absolute difference between maxSlots and a
            // configured value that defaults to 5; with maxSlots 3 and the default, that is 2.
            lore.add(MCI.color(line
                    .replace(encodedStrings[23], Integer.toString(maxSlots))
                    .replace(encodedStrings[27],
                            Integer.toString(Math.abs(maxSlots - YamlFile.CONFIG.getInt(encodedStrings[2], 5))))
                    .replace(encodedStrings[1], Integer.toString(chance))));
            if (flag == null) {
                break;
            }
        }

        return lore;
    }


    /**
     * Fills two placeholders with slots and addedSlots, then applies color codes.
     */
    public static String getLoreFormat(int slots, int addedSlots) {
        return MCI.color(loreFormat.replace(encodedStrings[23], Integer.toString(slots))
                .replace(encodedStrings[16], Integer.toString(addedSlots)));
    }

    /**
     * Set by the static initializer before any other member runs; the methods above treat null as
     * their stop signal.
     */
    private static String cipherSeed;

    public static void setCipherSeed(String cipherSeed) {
        Orb.cipherSeed = cipherSeed;
    }

    public static String getCipherSeed() {
        return cipherSeed;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string gets an extra XOR on its only character before decodeString runs.
        if (chars.length < 2) { chars[0] ^= 'z'; }
        return chars;
    }

    // XORs each char with the seed and a key that repeats every 7 positions
    private static String decodeString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            // Position i picks one of seven key values by i % 7, so i = 9 uses 103. Applying the
            // same XOR twice gives the input back.
            chars[i] = (char) (chars[i] ^ seed ^ (i % 7 == 0 ? 11 : i % 7 == 1 ? 7 : i % 7 == 2 ? 103 : i % 7 == 3 ? 39 : i % 7 == 4 ? 67 : i % 7 == 5 ? 122 : 'z'));
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    // Decodes the string table from two length-prefixed chunk sequences, then sets up the orb fields
    static {
        // The table has 28 entries, matching index 27, the highest index used above.
        String[] temp = new String[28];
        int count = 0;
        String b = "";
        int d = "".length();
        char e = '\u001d';
        int g = -1;
        setCipherSeed("");
        // Each pass takes a chunk of length e at offset g, decodes it and stores it. The length of
        // the next chunk is the character right after the current one. The first sequence uses
        // seed 26; when it runs out, the second sequence uses seed 31 in stage 0.
        chunks:
        while (true) {
            int seed = 26;
            g++;
            String chunk = b.substring(g, g + e);
            int stage = -1;
            while (true) {
                String i = decodeString(seed, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        temp[count++] = i;
                        if ((g += e) < d) {
                            e = b.charAt(g);
                            break;
                        }
                        // The table is published only after the second sequence is exhausted, and
                        // then the map and the three orb types are set up.
                        encodedStrings = temp;
                        orbs = new HashMap<>();
                        orbTypes = new String[]{encodedStrings[18], encodedStrings[11], encodedStrings[22]};
                        break chunks;
                    default:
                        temp[count++] = i;
                        if ((g += e) < d) {
                            e = b.charAt(g);
                            continue chunks;
                        }
                        b = "";
                        d = "".length();
                        e = '\u001a';
                        g = -1;
                        break;
                }
                seed = 31;
                g++;
                chunk = b.substring(g, g + e);
                stage = 0;
            }
        }
    }
}
