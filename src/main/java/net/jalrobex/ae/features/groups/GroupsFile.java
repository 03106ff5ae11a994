package net.jalrobex.ae.features.groups;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;

public class GroupsFile extends YamlFile {
    private static final GroupsFile instance;
    private final List<String> groups;
    private static int flag;
    private static final String[] groupKeys;

    // decodes the config keys, then creates the shared instance
    static {
        String[] keys = new String[9];
        int index = 0;
        String encoded = "";
        int length = "".length();
        setFlag(95);
        char chunkLength = '\u0002';
        int pos = -1;
        outer:
        while (true) {
            int seed = 12;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decode(seed, prepare(chunk));
                switch (stage) {
                    case 0:
                        keys[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        groupKeys = keys;
                        instance = new GroupsFile();
                        break outer;
                    default:
                        keys[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\n';
                        pos = -1;
                        break;
                }
                seed = 68;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public static GroupsFile getInstance() {
        return instance;
    }

    public GroupsFile() {
        super(groupKeys[7]);
        this.groups = new ArrayList<>(getKeys(groupKeys[1]));
    }

    public List<String> getGroups() {
        return this.groups;
    }

    public String replace(String str, AdvancedGroup group) {
        int check = checkFlag();
        String returnStr = str;
        if (!contains(groupKeys[4] + group.getName() + "")) {
            return str;
        }
        returnStr = returnStr.replace(groupKeys[5], getString(groupKeys[4] + group.getName() + groupKeys[6])).replace(groupKeys[2], AManager.color(this.getString(groupKeys[4] + group.getName() + groupKeys[6]) + groupKeys[0])).replace(groupKeys[3], getString(groupKeys[4] + group.getName() + groupKeys[8]));
        if (check != 0) {
            AdvancedEffect.setControlState(new int[2]);
        }
        return returnStr;
    }

    public static void setFlag(int flagIn) {
        flag = flagIn;
    }

    public static int getFlag() {
        return flag;
    }

    public static int checkFlag() {
        if (getFlag() == 0) {
            return 112;
        }
        return 0;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 3;
                    break;
                case 4:
                    key = 91;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
