/*
 * Registers an effect that shows text on a player's action bar. The static block rebuilds three
 * constant strings for the AdvancedEffect constructor, which declares one String argument at index
 * 0. executeEffect joins every argument with no separator, passes the result through Text.modify
 * and sends it to the player through ASManager. A target that is not a player is skipped but still
 * reports true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ActionbarEffect extends AdvancedEffect {
    private static final String[] DECODED;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\n';
        int position = -1;
        // Each encoded part is followed by the length of the next one
        while (true) {
            position++;
            String part = decode(104, prepare(encoded.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= encodedLength) {
                break;
            }
            // partLength is a char, so the next part's length is the numeric value of the
            // character at this position.
            partLength = encoded.charAt(position);
        }
        DECODED = decoded;
    }

    public ActionbarEffect(JavaPlugin plugin) {
        super(plugin, DECODED[0], DECODED[1], DECODED[2]);
        this.addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        if (!(livingEntity instanceof Player)) {
            // Returning true treats a target that is not a player as handled rather than as a
            // failure.
            return true;
        }
        // Joining with an empty separator turns ["Hello", "World"] into "HelloWorld", so any
        // spaces must already be in the arguments.
        ASManager.sendActionBar(Text.modify(String.join("", strings)), (Player) livingEntity);
        return true;
    }

    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // Only a one-character part is changed here, by XOR with 0x2d, before decode applies
            // its mask.
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Restores an encoded constant string with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 45;
                    break;
            }
            // With key 104 and the index-0 mask 7, the char is XORed with 104 ^ 7 = 111.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
