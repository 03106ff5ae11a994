/*
 * Creates an explosion at a location, or at a living entity's current location, from three
 * positional arguments: a float power and two booleans. The constructor passes three decoded
 * strings to the superclass and declares the argument types by index, and the location variant
 * reads arguments[0] to arguments[2] at those same indices and hands them straight to
 * World.createExplosion.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExplodeEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, xor-encoded string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // The first part's length is given here, and each later part's length is the character
        // just after the previous part. With a length of 3, the first part spans indices 0 to 2,
        // index 3 holds the next length, and the next part starts at index 4.
        char partLength = '9';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(53, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ExplodeEffect(JavaPlugin plugin) {
        super(plugin,
                STRINGS[1],
                STRINGS[2],
                STRINGS[0]
        );

        // These indices match the arguments[] positions that executeEffect reads: 0 is parsed as a
        // float, and 1 and 2 as booleans.
        addArgument(0, Float.class);
        addArgument(1, Boolean.class);
        addArgument(2, Boolean.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        return executeEffect(task, entity.getLocation(), arguments);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, Location enchLocation, String[] arguments) {
        World world = enchLocation.getWorld();

        // Float.parseFloat throws NumberFormatException on text that is not a number, while
        // Boolean.parseBoolean yields false for anything but a case-insensitive "true".
        float damage = Float.parseFloat(arguments[0]);
        boolean blockDamage = Boolean.parseBoolean(arguments[1]);
        boolean fireDamage = Boolean.parseBoolean(arguments[2]);

        // arguments[1] and arguments[2] are passed as the fifth and sixth parameters, in that
        // order. The boolean that createExplosion returns is not checked, so the effect reports
        // success either way.
        world.createExplosion(enchLocation.getX(), enchLocation.getY(), enchLocation.getZ(), damage, blockDamage, fireDamage);

        return true;
    }

    /**
     * Only single-character parts get this extra xor; longer parts are returned unchanged.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    /**
     * Each character is xored with key ^ mask, where the mask cycles by position modulo 7, so
     * index 8 uses the case 1 mask; the resulting string is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 27;
                    break;
                case 5:
                    mask = 95;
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
