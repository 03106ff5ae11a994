/*
 * Spawns an entity whose type is named by the first argument, either at a living entity's position
 * or at a given location, through a shared spawn helper. The constructor hands three entries of
 * the static string table to the parent and registers argument 0 as an entity type. The static
 * initializer fills that table before any constructor can run. Both execute overloads return false
 * when the name matches no type, and true once the spawn is requested.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.EntitySpawnUtils;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnEntityEffect extends AdvancedEffect {

    public SpawnEntityEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[0], decodedStrings[2], decodedStrings[1]);
        addArgument(0, EntityType.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // An unknown name yields null and so a false result, but an empty args array throws here
        // instead.
        EntityType entityType = EntityType.fromName(args[0]);
        if (entityType == null) return false;
        // The world comes from the entity itself, so the spawn lands where the entity stands.
        EntitySpawnUtils.spawnEntity(getPlugin(), entity.getWorld(), entity.getLocation(), entityType);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] args) {
        EntityType entityType = EntityType.fromName(args[0]);
        if (entityType == null) return false;
        EntitySpawnUtils.spawnEntity(getPlugin(), loc.getWorld(), loc, entityType);
        return true;
    }
    private static final String[] decodedStrings;

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        // Only a one-char string gets this extra XOR with a fixed constant before decodeString
        // runs.
        if (array.length < 2) {
            array[0] ^= '\u004d';
        }
        return array;
    }

    // XORs each char with the key and a repeating 7-entry table
    private static String decodeString(int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char)(array[i] ^ n ^ new int[] { 88, 42, 32, 37, 38, 3, 77 }[i % 7]);
        }
        return new String(array).intern();
    }

    static {
        final String[] array = new String[3];
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '\f';
        int i = -1;
        while (true) {
            i++;
            // The first chunk length is preset in c, and each later length is the char right after
            // the previous chunk; n moves one slot per chunk, so more chunks than slots would
            // overflow the array.
            array[n++] = decodeString(15, toXorChars(s.substring(i, i + c)));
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
