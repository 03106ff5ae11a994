package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DoHarmEffect extends AdvancedEffect {
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(116, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public DoHarmEffect(final JavaPlugin plugin) {
        super(plugin, DoHarmEffect.strings[1], DoHarmEffect.strings[2], DoHarmEffect.strings[0]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        task.getDamageHandler().damage(entity, this.getOtherEntity(entity, task), -ASManager.parseInt(args[0]));
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // XORs each char with the key and a mask chosen by position
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
