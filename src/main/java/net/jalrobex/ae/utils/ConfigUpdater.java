package net.jalrobex.ae.utils;

import java.io.File;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.StringUtils;

public class ConfigUpdater {

    public static class Builder {

        private YamlFile configFrom;
        private YamlFile configTo;
        private String pathFrom;
        private String pathTo;

        public Builder() {

        }

        public YamlFile getConfigFrom() {
            return configFrom;
        }

        public YamlFile getConfigTo() {
            return configTo;
        }

        public String getPathFrom() {
            return pathFrom;
        }

        public String getPathTo() {
            return pathTo;
        }

        public Builder setPathFrom(String pathFrom) {
            this.pathFrom = pathFrom;
            return this;
        }

        public Builder setPathTo(String pathTo) {
            this.pathTo = pathTo;
            return this;
        }

        public Builder setConfigFrom(YamlFile configFrom) {
            this.configFrom = configFrom;
            return this;
        }

        public Builder setConfigTo(YamlFile configTo) {
            this.configTo = configTo;
            return this;
        }
    }

    public static void update(List<Builder> builderList, YamlFile defaultCFrom, YamlFile defaultCTo) {
        int[] flags = AManager.getFlags();
        for(Builder builder : builderList) {
            try {
                if (builder.getConfigFrom() == null) {
                    builder.setConfigFrom(defaultCFrom);
                }

                if (builder.getConfigTo() == null) {
                    builder.setConfigTo(defaultCTo);
                }

                moveValue(builder);
            } catch (Exception ex) {
                ex.printStackTrace();
                Core.getInstance().getLogger().severe(strings[6]
                        + builder.getPathFrom() + strings[4] + builder.getConfigFrom().getFile().getName()
                        + strings[5]
                        + builder.getPathTo() + strings[10] + builder.getConfigTo().getFile().getName() + strings[11]
                        + ex.getMessage());

            }
            if (flags == null) break;
        }
    }

    private static void moveValue(Builder builder) {

        int[] flags = AManager.getFlags();
        String from = builder.getPathFrom();
        String to = builder.getPathTo();

        if (to == null) return;

        if (from.contains(strings[0]) && to.contains(strings[0])) {

            String[] fromSplit = from.split(strings[9]);

            for (String key : builder.getConfigFrom().getKeys(fromSplit[0])) {
                String pathFromKey = fromSplit[0] + key + fromSplit[1];
                String pathToKey = StringUtils.replaceOnce(to, strings[0], key);
                moveValue(builder.setPathFrom(pathFromKey).setPathTo(pathToKey));
                if (flags == null) break;
            }

            return;
        }

        Object value = builder.getConfigFrom().get(from);
        if (value == null) return;

        if (!builder.getConfigTo().contains(to)) {
            builder.getConfigTo().set(to, value);
            builder.getConfigTo().save();
            builder.getConfigTo().reload();
        }

        if (builder.getConfigFrom().contains(from)) {
            builder.getConfigFrom().set(from, null);
            builder.getConfigFrom().save();
            builder.getConfigFrom().reload();
        }
    }

    public void resetTinkerer() {
        if (YamlFile.TINKERER.get(strings[2]) == null) {
            if (YamlFile.TINKERER.getFile().renameTo(new File(strings[3]))) {
                Core.getInstance().getLogger().info(strings[8]);
                Core.getInstance().getLogger().info(strings[1]);
                Core.getInstance().getLogger().info(strings[7]);
                YamlFile.TINKERER.reload();
            }
        }
    }
    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        String[] str = new String[12];
        int index = 0;
        String toEncrypt = "";
        int encodedLength = "".length();
        char keyIterations = '\u0002';
        int i = -1;
        outer:
        while (true) {
            int key = 41;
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
                        keyIterations = '\u0006';
                        i = -1;
                        break;
                }
                key = 58;
                i++;
                chunk = toEncrypt.substring(i, i + keyIterations);
                stage = 0;
            }
        }
    }

    private static char[] toCharBuffer(String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x27;
        }
        return charArray;
    }

    private static String decodeString(int key, char[] array) {
        int i = 0;
        while (i < array.length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 39;
                    break;
            }
            array[i] = (char) (array[i] ^ (key ^ mask));
            i++;
        }

        return new String(array).intern();
    }

}
