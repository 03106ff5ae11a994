/*
 * Shows a lightning strike visual at an entity's position or at a given location. The entity
 * overload only forwards the entity's location to the location overload, and the constructor's
 * three names come from the table built in the static block.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class LightningEffect extends AdvancedEffect {
    /**
     * Java finishes the static initializer before any instance is created, so the constructor can
     * always index this array.
     */
    private static final String[] encodedStrings;
    
    public LightningEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[2], encodedStrings[1], encodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        // The location overload's result is ignored here, so this path reports success regardless.
        executeEffect(task, entity.getLocation(), arguments);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] arguments) {
        // strikeLightningEffect shows the bolt and plays its sound without dealing damage or
        // setting blocks alight.
        location.getWorld().strikeLightningEffect(location);
        return true;
    }

    // Turns a segment into chars; a single-char segment is also xored with a fixed mask.
    private static char[] toXorChars(String raw) {
        // toCharArray returns a new array, so decodeString can overwrite it without changing the
        // source segment.
        char[] arr = raw.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x17);
        }
        return arr;
    }

    // Xors each char with the key and a position-dependent value.
    private static String decodeString(int key, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            // The mask cycles with period 7. For example, position 9 uses the entry for 9 mod 7 =
            // 2, combined with the key.
            data[i] = (char) (data[i] ^ (key ^ switch (i % 7) {
                case 0 -> 78;
                case 1 -> 6;
                case 2 -> 24;
                case 3 -> 127;
                case 4 -> 9;
                case 5 -> 93;
                default -> 23;
            }));
        }
        // Interning makes equal decoded strings share one pooled instance.
        return new String(data).intern();
    }

    // Builds the string table from a length-prefixed literal.
    static {
        String[] parts = new String[3];
        int idx = 0;
        String a = "";
        int aLen = a.length();
        int p = -1;
        char step = 2;
        p++;
        String seg = a.substring(p, p + step);
        parts[idx++] = decodeString(70, toXorChars(seg));
        p += step;
        while (p < aLen) {
            step = a.charAt(p);
            p++;
            seg = a.substring(p, p + step);
            parts[idx++] = decodeString(70, toXorChars(seg));
            p += step;
        }
        encodedStrings = parts;
    }
}
