package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DoubleDamageEffect extends AdvancedEffect {
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(117, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public DoubleDamageEffect(final JavaPlugin plugin) {
        super(plugin, DoubleDamageEffect.strings[1], DoubleDamageEffect.strings[2], DoubleDamageEffect.strings[0]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        final EntityDamageEvent event = (EntityDamageEvent)task.getBuilder().getEvent();
        task.getDamageHandler().damage(event, event.getFinalDamage(), false);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x43;
        }
        return chars;
    }

    // XORs each char with the key and a mask chosen by position
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
