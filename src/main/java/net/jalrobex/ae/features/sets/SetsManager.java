/*
 * Loads armor-set files from a folder under the plugin's data folder into a static map keyed by
 * file name, and answers case-insensitive lookups from it. The constructor stores the plugin,
 * loads the sets, then creates a GrindstoneUseEvent with that plugin. triggerEvent reads a set
 * name from player metadata and asks that set for the ability matching the builder's type. Because
 * the map and the effects array are static, every instance shares them, and readSets replaces the
 * map's contents in place.
 */
package net.jalrobex.ae.features.sets;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.sets.listeners.GrindstoneUseEvent;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class SetsManager {

    /**
     * Shared by all instances; readSets clears and refills it rather than replacing it.
     */
    private static final HashMap<String, ArmorSet> setsMap;
    private final JavaPlugin instance;
    /**
     * Given a non-null array by the static initializer; readSets loads nothing while it is null.
     */
    private static AdvancedEffect[] effects;
    private static final String[] strings;

    // Decodes the class's string table
    static {
        // Holds indices 0 to 4, all of which the class reads.
        String[] buf = new String[5];
        AdvancedEffect[] effects = new AdvancedEffect[5];
        int bufIdx = 0;
        // Set before decoding so effects is non-null by the time any constructor runs.
        setEffects(effects);
        String data = "";
        int dataLen = data.length();
        char sep = 7;
        int sepIdx = -1;

        outer:
        while(true) {
            int mask = 93;
            ++sepIdx;
            String segment = data.substring(sepIdx, sepIdx + sep);

            int branch = -1;

            while(true) {
                String decoded = decode(mask, toKeyChars(segment));
                switch(branch) {
                    case 0:
                        buf[bufIdx++] = decoded;
                        if ((sepIdx += sep) < dataLen) {
                            sep = data.charAt(sepIdx);
                            break;
                        }

                        // The map is created only after the table is complete, so it exists before
                        // any instance uses it.
                        strings = buf;
                        setsMap = new HashMap<>();
                        break outer;
                    default:
                        buf[bufIdx++] = decoded;
                        if ((sepIdx += sep) < dataLen) {
                            sep = data.charAt(sepIdx);
                            continue outer;
                        }

                        // Switches to the second data block, with key 122 and a first segment
                        // length of 12.
                        data = "";
                        dataLen = data.length();
                        sep = 12;
                        sepIdx = -1;
                        break;
                }

                mask = 122;
                ++sepIdx;
                segment = data.substring(sepIdx, sepIdx + sep);
                branch = 0;
            }
        }
    }

    public SetsManager(JavaPlugin plugin) {
        AdvancedEffect[] effects = getEffects();
        this.instance = plugin;
        // Must follow the assignment above, because readSets reads this.instance for the data
        // folder.
        this.readSets();
        new GrindstoneUseEvent(this.instance);
        if (effects == null) {
            AdvancedEffect.setFlags(new int[1]);
        }
    }

    /**
     * The map is cleared first, so a failure part-way leaves it holding only the sets read so far;
     * errors are printed, never thrown.
     */
    public void readSets() {
        AdvancedEffect[] effects = getEffects();

        try {
            setsMap.clear();
            // listFiles returns null when the folder is absent; the loop then throws and the catch
            // prints it, leaving the map empty.
            File[] files = new File(this.instance.getDataFolder(), strings[1]).listFiles();

            for (File file : files) {
                if (effects == null) {
                    return;
                }

                if (!file.getName().endsWith(strings[2])) {
                    continue;
                }

                ArmorSet set = new ArmorSet(YamlFolder.ARMOR_SETS.getDataFile(file));
                // The key is the file name before the suffix; a later file with the same key
                // overwrites an earlier one.
                String name = file.getName().split(strings[2])[0];
                setsMap.put(name, set);
            }

            // Logs the loaded count between strings[0] and strings[3].
            Core.getInstance().getLogger().info(strings[0] + setsMap.size() + strings[3]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null when the main entity is not a player, has no strings[4] metadata, or names an
     * unknown set; only the first metadata value is used.
     */
    public AdvancedAbility triggerEvent(ActionExecutionBuilder builder) {
        if (!(builder.getMain() instanceof Player)) return null;
        Player player = (Player) builder.getMain();
        if (!player.hasMetadata(strings[4])) return null;
        ArmorSet set = this.getSet(player.getMetadata(strings[4]).get(0).asString());
        if (set == null) return null;
        return set.getSetEvent(builder.getType());
    }


    /**
     * Linear, case-insensitive scan of the keys; if several keys differ only by case, HashMap
     * iteration order decides which one wins.
     */
    public ArmorSet getSet(String id) {
        Set<String> sets = setsMap.keySet();
        String set = sets.stream().filter(s -> s.equalsIgnoreCase(id)).findFirst().orElse(null);

        if (set == null) return null;
        ArmorSet armorSet = setsMap.get(set);
        if (AdvancedEffect.getFlags() != null) {
            setEffects(new AdvancedEffect[1]);
        }

        return armorSet;
    }

    /**
     * A live view of the map, so a later readSets changes what callers already hold.
     */
    public Collection<ArmorSet> getSetsList() {
        return setsMap.values();
    }

    public Set<String> getSets() {
        return setsMap.keySet();
    }

    /**
     * Static, so the array is shared by every instance and read by both the constructor and
     * readSets.
     */
    public static void setEffects(AdvancedEffect[] effects) {
        SetsManager.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    private static char[] toKeyChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 102);
        }

        return chars;
    }

    /**
     * XORs each char with key and a mask chosen by index % 7, e.g. index 3 uses 49, and interns
     * the result.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;

        int mask;
        for(int index = 0; length > index; ++index) {
            char c = chars[index];
            switch(index % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 57;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 102;
            }

            chars[index] = (char)(c ^ key ^ mask);
        }

        return new String(chars).intern();
    }
}
