package net.jalrobex.ae.enchanthandler.regionHandling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class DisabledRegionsHandler {

    private static int[] intTable;
    private static final String[] stringTable;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        setIntTable(null);
        char chunkLength = ',';
        int index = -1;
        outer:
        while (true) {
            int key = 120;
            index++;
            String chunk = packed.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, unpack(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        stringTable = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u000b';
                        index = -1;
                        break;
                }
                key = 96;
                index++;
                chunk = packed.substring(index, index + chunkLength);
                stage = 0;
            }
        }
    }

    public static int[] getIntTable() {
        return intTable;
    }

    public static void setIntTable(int[] intTable) {
        DisabledRegionsHandler.intTable = intTable;
    }

    private final HashMap<String, List<String>> disabledEnchantsInRegions;

    public DisabledRegionsHandler(JavaPlugin plugin) {
        int[] table = getIntTable();

        this.disabledEnchantsInRegions = new HashMap<>();
        if (!YamlFile.CONFIG.isConfigSection(stringTable[4])) {
            Iterator<String> regions = Arrays.asList(new String[]{stringTable[1], stringTable[3]}).iterator();

            nextRegion:
            while (true) {
                boolean hasNext = regions.hasNext();
                readRegion:
                while (hasNext) {
                    String region = regions.next();
                    List<String> list = new ArrayList<>();
                    if (table != null) {
                        return;
                    }

                    for (String enchant : YamlFile.CONFIG.getStringList(stringTable[0] + region,
                            Arrays.asList(new String[]{stringTable[2], ""}))) {
                        hasNext = enchant.equalsIgnoreCase("");
                        if (table != null) {
                            continue readRegion;
                        }

                        if (hasNext) {
                            list.clear();
                            if (table == null) {
                                break;
                            }
                            AdvancedEffect.setIntTable(new int[1]);
                        }

                        list.add(enchant.toLowerCase(Locale.ROOT));
                        if (table != null) {
                            break;
                        }
                    }
                    this.disabledEnchantsInRegions.put(region, list);
                    if (table != null) {
                        break;
                    }
                    continue nextRegion;
                }
                if (table != null) {
                    break;
                }
                return;
            }
        }

        Iterator<String> regions = YamlFile.CONFIG.getKeys(stringTable[4]).iterator();

        nextRegion:
        while (true) {
            boolean hasNext = regions.hasNext();
            while (hasNext) {
                String region = regions.next();
                List<String> list = new ArrayList<>();
                Iterator<String> enchants = YamlFile.CONFIG.getStringList(stringTable[0] + region).iterator();

                while (true) {
                    readEnchants:
                    {
                        if (enchants.hasNext()) {
                            String enchant = enchants.next();
                            hasNext = enchant.equalsIgnoreCase("");
                            if (table != null) {
                                break;
                            }

                            if (hasNext) {
                                list.clear();
                                if (table == null) {
                                    break readEnchants;
                                }
                            }

                            list.add(enchant.toLowerCase(Locale.ROOT));
                            if (table == null) {
                                continue;
                            }
                        }
                    }
                    this.disabledEnchantsInRegions.put(region, list);
                    if (table != null) {
                        return;
                    }
                    continue nextRegion;
                }
            }
            break;
        }
    }

    public boolean canRun(Location location, String enchantName) {
        if (disabledEnchantsInRegions.isEmpty() || !HooksHandler.isEnabled(HookPlugin.WORLDGUARD)) {
            return true;
        }
        for (String region : ((WorldGuardHook) HooksHandler.getHook(HookPlugin.WORLDGUARD)).getRegions(location)) {
            List<String> disabled = disabledEnchantsInRegions.get(region);
            if (disabled != null && disabled.contains(enchantName.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    private static char[] unpack(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int position = 0; position < chars.length; position++) {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 21;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
