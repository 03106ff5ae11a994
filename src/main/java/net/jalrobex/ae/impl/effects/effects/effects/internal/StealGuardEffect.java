package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class StealGuardEffect extends AdvancedEffect {
    private final Map<UUID, UUID> guards = new HashMap<>();

    public StealGuardEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity source, String[] args) {
        LivingEntity target = getOtherEntity(source, task);
        GuardEffect.getGuardEffect().steal(target.getUniqueId(), source.getUniqueId());
        return true;
    }

    public Map<UUID, UUID> getGuards() {
        return this.guards;
    }
    private static final String[] decodedStrings;

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '\u0021';
        }
        return array;
    }

    // XORs each char with the key and a repeating 7-entry table
    private static String decodeString(int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char)(array[i] ^ n ^ new int[] { 75, 117, 82, 53, 29, 98, 33 }[i % 7]);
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
            array[n++] = decodeString(11, toXorChars(s.substring(i, i + c)));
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
