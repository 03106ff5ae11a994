package net.jalrobex.ae.impl.effects.effects.mechanics.pointers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.Setter;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.plugin.java.JavaPlugin;

public class PointersHandler {
    private final Pattern POINTER_PATTERN;
    @Getter
    @Setter
    private static AdvancedEffect[] effects;

    public PointersHandler(JavaPlugin plugin) {
        AdvancedEffect[] currentEffects = getEffects();
        POINTER_PATTERN = Pattern.compile(strings[1] + String.join("", EffectsHandler.getTriggerHandler().getTriggersAsString()) + "");
        if (currentEffects != null) {
            AdvancedEffect.setFlags(new int[5]);
        }
    }

    public String parseEffectLine(String line, String type, ExecutionTask task) {
        AdvancedEffect[] currentEffects = getEffects();
        Matcher matcher = this.POINTER_PATTERN.matcher(line);
        while (matcher.find()) {
            String group = matcher.group();
            if (currentEffects != null) {
                line = group;
                break;
            }
            boolean triggerPresent = (group.split(strings[0]).length > 1);

            if (triggerPresent && group.contains(type) || (!triggerPresent && !group.contains(type))) {
                return "";
            }
            line = line.replace(group, "");
        }
        if (AdvancedEffect.getFlags() != null) {
            setEffects(new AdvancedEffect[1]);
        }
        return line;
    }

    private static final String[] strings;

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(int key, char [] keyString) {
        int j=0, keyNum;
        for (int chCount=keyString.length; chCount>j;) {
            char c = keyString[j];
            switch (j % 7) {
                case 0: keyNum = 64;  break;
                case 1: keyNum = 8;  break;
                case 2: keyNum = 99;  break;
                case 3: keyNum = 1;  break;
                case 4: keyNum = 29;  break;
                case 5: keyNum = 14;  break;
                default: keyNum = 80;  break;
            }
            keyString[j++] = (char) (c ^ (key ^ keyNum));
        }
        return new String(keyString).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (80 ^ 0);
        }
        return chars;
    }

    // Builds the decoded string table from length-prefixed encoded parts
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0002';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(18, toXorChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings = decoded;
    }

}
