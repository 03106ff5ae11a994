/*
 * Teleports the execution's main entity to a given location while keeping that entity's current
 * yaw and pitch, so only its position changes. Only the location-based executeEffect is
 * overridden. The target location is cloned before its rotation is overwritten. The constructor
 * passes three entries of the string table, which is built once at class initialization, to
 * AdvancedEffect.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportEffect extends AdvancedEffect {
    private static final String[] commandParts;

    public TeleportEffect(JavaPlugin plugin) {
        super(plugin, commandParts[0], commandParts[2], commandParts[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location location, String[] strings) {
        // Cloning leaves the caller's Location untouched when yaw and pitch are set below.
        Location destination = location.clone();
        Location mainLocation = executionTask.getBuilder().getMain().getLocation();

        destination.setYaw(mainLocation.getYaw());
        destination.setPitch(mainLocation.getPitch());

        // The builder's main entity is the one moved, not any entity at the location, and true is
        // returned whatever teleport reports.
        executionTask.getBuilder().getMain().teleport(destination);
        return true;
    }
    // Decodes the string table.
    static {
        String[] a = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // Trace: the first piece is chars 0 to 7, then position lands on 8, where the next piece's
        // length is read.
        char partLength = '\b';
        int position = -1;
        while (true) {
            position++;
            a[index++] = decryptString(112, prepareChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        commandParts = a;
    }
    private static char[] prepareChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            // A piece of only one char gets an extra XOR with 0x34 first.
            charArray[0] ^= 0x34;
        }
        return charArray;
    }
    private static String decryptString(int key, char[] chars) {
        int n = chars.length;
        int i = 0;
        while (n > i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 52;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask is picked from seven values by
            // index modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        return new String(chars).intern();
    }
}
