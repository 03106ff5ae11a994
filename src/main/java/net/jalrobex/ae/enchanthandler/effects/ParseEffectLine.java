package net.jalrobex.ae.enchanthandler.effects;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.AManager;

import org.apache.commons.lang.StringUtils;

public class ParseEffectLine {
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[25];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 59;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        strings = decoded;
                        lastRandom = 0;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0010';
                        position = -1;
                        break;
                }
                key = 28;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public static String initFor(String line) {
        String parsed = line.replace(strings[11], "").replace(strings[9], "")
                .replace(strings[7], "").replace(strings[10], "").replace(strings[6], System.currentTimeMillis() + "");

        if (line.contains(strings[22]) && line.contains(strings[23])) {
            String range = StringUtils.substringBetween(parsed, strings[22], strings[23]);
            String[] bounds = range.split(""); // lower and upper bound of the random range
            int max = 0;
            int min = 0;
            int value = 0;
            try {
                min = AManager.parseInt(bounds[0]);
                max = AManager.parseInt(bounds[1]);
                value = ThreadLocalRandom.current().nextInt(min, max + 1);
            } catch (Exception ignored) {}
            lastRandom = value;
            parsed = parsed.replace(strings[22] + range + strings[23], Integer.toString(value));
        }

        if (line.contains(strings[8]) && line.contains(strings[18])) {
            String options = StringUtils.substringBetween(parsed, strings[8], strings[18]);
            String[] winning = options.split("");
            List<String> winners = Arrays.asList(winning);
            int value = ThreadLocalRandom.current().nextInt(winners.size());
            parsed = parsed.replace(strings[8] + options + strings[18], winners.get(value));
        }

        if (line.contains(strings[12]) && line.contains(strings[13])) {
            String fullPlaceholder = getTag(parsed, strings[14]);
            try {
                try {
                    parsed = removeTag(parsed, strings[14], AManager.parseThroughCalculator(fullPlaceholder) + "");
                } catch (Exception ignored) {
                    Core.getInstance().getLogger().info(strings[15] + line + strings[1]);
                }
                parsed = parsed.replace(strings[12], "");
                parsed = parsed.replace(strings[13], "");
            } catch (Exception fe) {
                Core.getInstance().getLogger().info(strings[15] + line + strings[1]);
                fe.printStackTrace();
                return parsed;
            }
        }

        if (line.contains(strings[20]) && line.contains(strings[4])) {
            String fullPlaceholder = getTag(parsed, strings[21]);
            parsed = removeTag(parsed, strings[21], "");
            String valueStr = fullPlaceholder.replaceAll(strings[19], "");
            int chance = AManager.parseInt(valueStr);
            int randomNum = ThreadLocalRandom.current().nextInt(100) + 1; // 1 - 100
            if (randomNum > chance) {
                parsed = "";
            }
        }

        if (line.contains(strings[2]) && line.contains(strings[5])) {
            String fullPlaceholder = getTag(parsed, strings[0]);
            try {
                double result = Double.parseDouble(fullPlaceholder);
                parsed = removeTag(parsed, strings[0], Math.round(result) + "");
            } catch (Exception fe) {
                Core.getInstance().getLogger().info(strings[17] + line + strings[1]);
                fe.printStackTrace();
            }
        }
        return parsed;
    }

    public static String getTag(String line, String tagName) {
        return StringUtils.substringBetween(line,
                "" + tagName + "", strings[16] +
                        tagName + "");
    }

    public static String removeTag(String line, String tagName, String replacement) {
        AdvancedEffect[] effects = FreezeEffect.getEffects();
        String content = StringUtils.substringBetween(line,
                "" + tagName + "", strings[16] +
                        tagName + "");
        String result = line.replace(strings[24] + tagName + "" + content + strings[16] +
                tagName + "", replacement);
        result = result.replace("" + strings[24] + tagName + "" + content + strings[16] +
                tagName + strings[3], replacement);
        result = result.replace("" + tagName + "" + content + strings[16] +
                tagName + strings[3], replacement);
        result = result.replace("" + tagName + "" + content + strings[16] +
                tagName + "", replacement);
        if (effects != null) {
            AdvancedEffect.setFlowState(new int[3]);
        }
        return result;
    }

    public static int lastRandom = 0;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int flipped = 57 ^ chars[0];
            chars[0] = (char) flipped;
        }

        return chars;
    }

    private static String decodeString(int key, char[] encoded) {
        char[] chars = encoded;
        int length = encoded.length;
        int i = 0;

        while (length > i) {
            char current = chars[i];
            byte mask;
            switch (i % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 123;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 57;
            }

            chars[i] = (char) (current ^ key ^ mask);
            ++i;
        }

        return (new String(chars)).intern();
    }
}
