package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class StopKnockbackEffect extends AdvancedEffect {

    public StopKnockbackEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity source, String[] args) {
        SchedulerUtils.runTaskLater(() -> source.setVelocity(new Vector(0, 0, 0)));
        return true;
    }
    private static final String[] decodedStrings;

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '\u0073';
        }
        return array;
    }

    // XORs each char with the key and a repeating 7-entry table
    private static String decodeString(int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char)(array[i] ^ n ^ new int[] { 60, 119, 21, 102, 2, 28, 115 }[i % 7]);
        }
        return new String(array).intern();
    }

    static {
        final String[] array = new String[3];
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '\u0002';
        int i = -1;
        while (true) {
            i++;
            array[n++] = decodeString(61, toXorChars(s.substring(i, i + c)));
            if ((i += c) < length) {
                c = s.charAt(i);
            }
            else {
                break;
            }
        }
        decodedStrings = array;
    }
}
