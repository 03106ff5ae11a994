package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthEffect extends AdvancedEffect {

    public RemoveHealthEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[1], strings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        task.getDamageHandler().damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), ASManager.parseInt(args[0]));
        return true;
    }

    private static final String[] strings;

    // Decodes the packed effect strings
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            String value = decode(48, prepare(packed.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
