/*
 * Migrates an older plugin configuration to the current layout. It runs only when the main config
 * still has a certain section. It first copies several standalone files and two config sections
 * into their current YamlFile targets, saving and reloading each target before the next move. It
 * then rewrites every enchantment's type and effect lists through EffectsConverter and holds those
 * edits in memory until one save at the end. All keys and paths come from a string table built
 * once in the static initializer.
 */
package net.jalrobex.ae.utils;

import java.util.List;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.converter.EffectsConverter;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.plugin.java.JavaPlugin;

public class EnchantsConverter {

    public static void start(JavaPlugin plugin) {
        
        YamlFile config = YamlFile.CONFIG;

        Set<String> enchantments;

        // Only an old layout still has this section in the config; a current one has no files to move.
        if (config.getConfigSection(strings[3]) == null) return;

        int[] flags = AManager.getFlags();

        YamlFile.CONFIG.getConfigSection(strings[0]);

        moveSections(new YamlFile(strings[10]), YamlFile.ALCHEMIST, "");
        moveSections(new YamlFile(strings[1]), YamlFile.ASETS_PREVIEW, "");
        moveSections(new YamlFile(strings[6]), YamlFile.COMMANDS, "");
        moveSections(new YamlFile(strings[8]), YamlFile.GKITS, "");
        moveSections(new YamlFile(strings[5]), YamlFile.TINKERER, "");

        // The first move clears ENCHANTER unless its path matches the exempt name in moveSections.
        // The second move's path is that exempt name, so it never clears and adds to what the
        // first wrote; swapping them changes what survives.
        moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, strings[3]);
        moveSections(YamlFile.CONFIG, YamlFile.ENCHANTER, strings[0]);


        // CONVERTER

        YamlFile enchantmentsFile = YamlFile.ENCHANTMENTS;
        EffectsConverter effectsConverter = new EffectsConverter();
        // Only top-level keys are visited. Each is treated as an enchantment with a type string
        // and a section of sub-entries that each hold an effect list.
        for (String enchant : enchantmentsFile.getConfigSection("").getKeys(false)) {

            String type = enchantmentsFile.getString(enchant + strings[7]);
            String convertedType = effectsConverter.convertTypes(type);
            enchantmentsFile.set(enchant + strings[7], convertedType);
            // With null flags the loop stops after converting the first enchantment's type, before
            // its effects.
            if (flags == null) break;

            enchantments = enchantmentsFile.getConfigSection(enchant + strings[4]).getKeys(false);
            for (String sub : enchantments) {
                List<String> effects = enchantmentsFile.getStringList(enchant + strings[2] + sub + strings[9]);
                List<String> convertedEffects = effectsConverter.convertEffects(effects);
                enchantmentsFile.set(enchant + strings[2] + sub + strings[9], convertedEffects);
            }
        }
        // This single save writes every in-memory change from the loop; the file is not reloaded
        // afterward.
        enchantmentsFile.save();

    }

    /**
     * Copies every key under path in from, at any depth, into to, then saves and reloads to.
     * Unless path equals the exempt name (ignoring case), every top-level key of to is removed
     * first, so the target holds only copied data. Keys under the strings[3] path are written at
     * the target's root; other paths keep path as a plain prefix.
     */
    private static void moveSections(YamlFile from, YamlFile to, String path) {

        int[] flags = AManager.getFlags();
        if (!path.equalsIgnoreCase(strings[0])) {
            to.getKeys("").forEach(key -> {
                to.set(key, null);
            });
        }

        for (String key : from.getConfigSection(path).getKeys(true)) {
            // Null flags returns before any key is written and skips the save.
            if (flags == null) return;
            to.set(path.equals(strings[3]) ? key : path + "" + key, from.get(path + "" + key));
        }


        to.save();
        to.reload();
    }
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] str = new String[11];
        int index = 0;
        String toEncrypt = "";
        int encodedLength = "".length();
        char keyIterations = '\u0016';
        int i = -1;
        outer:
        while (true) {
            int key = 104;
            i++;
            String chunk = toEncrypt.substring(i, i + keyIterations);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        str[index++] = decoded;
                        if ((i += keyIterations) < encodedLength) {
                            keyIterations = toEncrypt.charAt(i);
                            break;
                        }
                        strings = str;
                        break outer;
                    default:
                        str[index++] = decoded;
                        if ((i += keyIterations) < encodedLength) {
                            keyIterations = toEncrypt.charAt(i);
                            continue outer;
                        }
                        toEncrypt = "";
                        encodedLength = "".length();
                        keyIterations = '\b';
                        i = -1;
                        break;
                }
                key = 15;
                i++;
                chunk = toEncrypt.substring(i, i + keyIterations);
                stage = 0;
            }
        }
    }

    /**
     * A one-char chunk gets an extra XOR with 0xf before decodeString; longer chunks pass through
     * unchanged.
     */
    private static char[] toCharBuffer(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0xf;
        }
        return charArray;
    }

    /**
     * Each char is XORed with key ^ a mask chosen by its position mod 7, so the masks repeat every
     * seven chars. The result is interned, so equal decoded strings share one instance.
     */
    private static String decodeString(int key, char[] array) {
        int iterator = 0;

        while (iterator < array.length) {
            int mask;
            switch (iterator % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 15;
                    break;
            }
            array[iterator] = (char) (array[iterator] ^ (key ^ mask));
            iterator++;
        }

        return new String(array).intern();
    }
}
