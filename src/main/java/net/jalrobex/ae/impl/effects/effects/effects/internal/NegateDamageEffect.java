/*
 * Lowers the damage of the entity damage event behind an effect run by the amount in its first
 * argument, stopping at zero. When the class loads, a static initializer splits a character string
 * into length-prefixed chunks and runs each through toChars and decode, giving three strings that
 * the constructor passes to the superclass.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NegateDamageEffect extends AdvancedEffect {
    private static final String[] decodedNames;

    static {
        // Encoded chunks, each prefixed by the length of the next one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // The first chunk's length is this literal. Each later chunk's length is read from the
        // character just before that chunk, so position is moved past that character at the top of
        // each pass.
        char chunkLength = '\r';
        int position = -1;
        while (true) {
            position++;
            String name = decode(72, toChars(encoded.substring(position, position + chunkLength)));
            // names has room for three entries, so a fourth chunk would throw
            // ArrayIndexOutOfBoundsException.
            names[index++] = name;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        decodedNames = names;
    }

    public NegateDamageEffect(JavaPlugin plugin) {
        super(plugin, decodedNames[0], decodedNames[1], decodedNames[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // The cast expects the builder's event to be an EntityDamageEvent; any other event type
        // throws ClassCastException.
        EntityDamageEvent event = (EntityDamageEvent)task.getBuilder().getEvent();
        // Example: damage 7.5 with argument 3 becomes 4.5, while argument 10 is clamped to 0.0
        // instead of going negative.
        event.setDamage(Math.max(event.getDamage() - ASManager.parseInt(args[0]), 0.0D));
        return true;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 57;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
