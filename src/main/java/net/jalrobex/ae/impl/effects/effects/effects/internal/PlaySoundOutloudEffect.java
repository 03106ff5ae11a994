/*
 * Plays a named sound at a location rather than to one player. The entity overload forwards the
 * entity's location, so any living entity works and the effect always reports true. The location
 * overload parses the optional second and third arguments as floats, defaulting to 1 and 10, and
 * hands them to the shared sound helper.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.PlayAESound;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundOutloudEffect extends AdvancedEffect {
    public PlaySoundOutloudEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);

        // Argument 0 names the sound, and arguments 1 and 2 are the two optional floats.
        addArgument(0, Sound.class);
        addArgument(1, Float.class);
        addArgument(2, Float.class);
    }
    private static final String[] decodedStrings;
    static {
        // Entries are read back to back from one string with key 19. The first is 27 chars long,
        // and each later one is preceded by a char giving its length, which the pre-increment of
        // position skips.
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = 27;
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decode(19, toChars(encoded.substring(position, position + partLength)));
            position += partLength;
            if (position >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Delegating keeps both overloads on one code path, so argument parsing lives in one
        // place.
        return executeEffect(task, entity.getLocation(), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        // A missing second argument means 1 and a missing third means 10. A non-numeric value
        // makes Float.parseFloat throw.
        PlayAESound.playSound(args[0], location, args.length >= 2 ? Float.parseFloat(args[1]) : 1, args.length >= 3 ? Float.parseFloat(args[2]) : 10);
        return true;
    }

    /**
     * A one-char part gets an extra XOR with a fixed constant before decoding.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int key, char[] chars) {
        // The mask repeats every seven chars, and each char is XORed with the key combined with
        // that mask. Interning lets equal entries share one instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
