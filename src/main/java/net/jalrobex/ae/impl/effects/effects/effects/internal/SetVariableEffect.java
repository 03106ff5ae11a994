/*
 * Stores a name and value pair in the shared map returned by DynamicVariable.getCustomVariables().
 * An optional third argument can stop an existing entry from being replaced. The entity form does
 * the work, and the location form passes the task builder's main entity to it. Both forms
 * therefore write to the same global map, and neither uses its target.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SetVariableEffect extends AdvancedEffect {
    /**
     * Filled by the static initializer; entries 0 to 2 go to the superclass constructor in that
     * order.
     */
    private static final String[] strings;
    public SetVariableEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, SetVariableEffect.strings[0], SetVariableEffect.strings[1], SetVariableEffect.strings[2]);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // args needs at least two entries, or reading args[0] or args[1] throws
        // ArrayIndexOutOfBoundsException. Boolean.parseBoolean accepts only a case-insensitive
        // "true", so with x already set, ["x","5","false"] or ["x","5","no"] keep the old value,
        // while ["x","5","TRUE"] or ["x","5"] store 5.
        if(args.length > 2)
            if(!Boolean.parseBoolean(args[2]) && DynamicVariable.getCustomVariables().containsKey(args[0])) {
        return true;
        }

        DynamicVariable.getCustomVariables().put(args[0], args[1]);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        // The location is ignored; only the builder's main entity is passed on.
        return executeEffect(task, task.getBuilder().getMain(), args);
    }

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            // The char after each chunk gives the length of the next one, and offset++ at the top
            // of the loop skips that length char.
            String value = decodeString(113, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 84;
                    break;
            }
            // Each char is XORed with key ^ mask, and mask cycles through seven values by i % 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
