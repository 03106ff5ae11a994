/*
 * Renames keys from older configuration files into the current language file. convert builds a
 * list of ConfigUpdater.Builder entries, each mapping one source path to one target path, and
 * passes them to ConfigUpdater.update together with YamlFile.CONFIG and a YamlFile for the
 * language file. Every path comes from the strings table, which the static initializer fills once
 * at class load by XOR-decoding character chunks, so the table is ready before convert can run. A
 * few entries name another source file: COMMANDS, TINKERER or GKITS.
 */
package net.jalrobex.ae.utils.lang;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.ConfigUpdater;

public class LangConverter {
    /**
     * Holds 74 path strings addressed by index; convert reads indices 0 through 73, so the table
     * order is what ties each source path to its target.
     */
    private static final String[] strings;

    public static void convert() {
        List<ConfigUpdater.Builder> list = new ArrayList<>();
        // Entries that never call setConfigFrom or setConfigTo leave the choice of files to
        // ConfigUpdater.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[23]).setPathTo(strings[24]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[57]).setPathTo(strings[72]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[43]).setPathTo(strings[59]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[26]).setPathTo(strings[6]));

        // strings[43] is the source again, here paired with strings[46] after strings[59] above,
        // so one old key feeds two new keys; both entries stay in the list in this order.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[43]).setPathTo(strings[46]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[65]).setPathTo(strings[10]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[51]).setPathTo(strings[20]));
        // setConfigFrom(YamlFile.COMMANDS) reads this old path from the commands file instead of
        // leaving the source unset.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[54]).setPathTo(strings[35]).setConfigFrom(YamlFile.COMMANDS));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[3]).setPathTo(strings[52]).setConfigFrom(YamlFile.COMMANDS));

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[2]).setPathTo(strings[70]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[29]).setPathTo(strings[71]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[33]).setPathTo(strings[64]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[7]).setPathTo(strings[18]));

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[27]).setPathTo(strings[69]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[62]).setPathTo(strings[50]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[14]).setPathTo(strings[45]));

        // Fetched before the rest of the list is built; later it is only tested for null, through
        // the alias ids1.
        int[] ids = Lang.getFlags();

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[44]).setPathTo(strings[19]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[12]).setPathTo(strings[61]).setConfigFrom(YamlFile.TINKERER));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[31]).setPathTo(strings[63]).setConfigFrom(YamlFile.TINKERER));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[39]).setPathTo(strings[9]).setConfigFrom(YamlFile.GKITS));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[25]).setPathTo(strings[53]).setConfigFrom(YamlFile.GKITS));

        // The only entry that also sets a target file; both ends are GKITS, so the path change
        // happens inside that one file.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[11]).setPathTo(strings[13]).setConfigFrom(YamlFile.GKITS).setConfigTo(YamlFile.GKITS));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[4]).setPathTo(strings[36]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[41]).setPathTo(strings[34]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[15]).setPathTo(strings[22]));

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[48]).setPathTo(strings[32]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[30]).setPathTo(strings[42]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[47]).setPathTo(strings[55]));

        int[] ids1 = ids;

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[37]).setPathTo(strings[60]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[58]).setPathTo(strings[73]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[17]).setPathTo(strings[66]));

        list.add(new ConfigUpdater.Builder().setPathFrom(strings[40]).setPathTo(strings[67]));
        // Source and target index match for this and the next three entries, so each maps a key to
        // the same path.
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[38]).setPathTo(strings[38]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[8]).setPathTo(strings[8]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[0]).setPathTo(strings[0]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[16]).setPathTo(strings[16]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[21]).setPathTo(strings[28]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[1]).setPathTo(strings[56]));
        list.add(new ConfigUpdater.Builder().setPathFrom(strings[68]).setPathTo(strings[49]));
        // The target file name is strings[5] followed by the name of Lang's current language file
        // config.
        YamlFile file = new YamlFile(strings[5] + Lang.getLangFileConfig().getName());
        // All entries go to ConfigUpdater in one call, in list order.
        ConfigUpdater.update(list, YamlFile.CONFIG, file);
        // When Lang returned a flags array, AdvancedEffect receives a new zero-filled int[5], not
        // that array.
        if (ids1 != null) AdvancedEffect.setFlags(new int[5]);
    };



    // Decodes the packed string table: each chunk is prefixed by its length, in two passes with different seeds.
    static {
        // Sized to the total chunk count of both passes; more chunks would overflow it and fewer
        // would leave trailing nulls.
        String[] decoded = new String[74];
        int counter = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0012';
        int position = -1;
        outer:
        while (true) {
            int seed = 81;
            position++;
            // position++ stepped over the length character, so the chunk is the chunkLength
            // characters that follow it.
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(seed, prepareChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[counter++] = value;
                        // After each chunk comes the length character of the next one; when none
                        // remains, the second pass is done.
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[counter++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        // First segment exhausted: switch to the second segment, reset position to
                        // -1 so the next increment lands on index 0, and fall out of the switch to
                        // change the seed.
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0016';
                        position = -1;
                        break;
                }
                // Chunks of the second segment use seed 127 and stage 0, so case 0 handles them
                // from here on.
                seed = 127;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        // Published only after both passes finish.
        strings = decoded;
    }

    /**
     * Applies an extra XOR with 0x67 to the first character only when the chunk has fewer than two
     * characters; longer chunks come back unchanged, and the array is modified in place.
     */
    private static char[] prepareChars(final String s) {
        final char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 0x67;
        }
        return array;
    }

    /**
     * XORs each character in place with seed ^ key, where key cycles through seven constants by
     * index % 7. Example: seed 81 at index 8 gives 8 % 7 = 1, key 65, mask 81 ^ 65 = 16; seed 127
     * at index 0 gives key 62, mask 65. Interning makes equal results share one String instance.
     */
    private static String decodeString(int seed, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int key;
            switch (index % 7) {
                case 0: {
                    key = 62;
                    break;
                }
                case 1: {
                    key = 65;
                    break;
                }
                case 2: {
                    key = 84;
                    break;
                }
                case 3: {
                    key = 114;
                    break;
                }
                case 4: {
                    key = 39;
                    break;
                }
                case 5: {
                    key = 83;
                    break;
                }
                default: {
                    key = 103;
                }
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            ++index;
        }
        return new String(chars).intern();
    }
}
