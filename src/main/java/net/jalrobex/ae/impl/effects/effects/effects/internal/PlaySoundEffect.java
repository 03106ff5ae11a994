/*
 * Plays a named sound to a single player as an effect. The first argument is the sound. The
 * optional second and third are parsed as floats, defaulting to 1 and 10, and passed to the shared
 * sound helper. The static block fills a three-entry string table whose entries go to the
 * superclass.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.PlayAESound;

import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaySoundEffect extends AdvancedEffect {
    private static final String[] decodedStrings;
    static {
        // Entries sit back to back and are all decoded with key 67. The first is 32 chars long,
        // and each later one is preceded by a char holding its length, which the pre-increment of
        // position skips.
        String[] strings = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = 32;
        int position = -1;
        while (true) {
            position++;
            strings[index++] = decode(67, toChars(encoded.substring(position, position + partLength)));
            position += partLength;
            if (position >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        decodedStrings = strings;
    }

    public PlaySoundEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);

        addArgument(0, Sound.class);
        addArgument(1, Float.class);
        addArgument(2, Float.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Only players get this sound; any other entity makes the effect report false.
        if(!(entity instanceof Player)) {
            return false;
        }
        // Float.parseFloat throws on text that isn't a number. With args {sound, "0.5"}, the
        // helper gets 0.5 and the default 10.
        PlayAESound.playSound(args[0], (Player)entity, args.length >= 2 ? Float.parseFloat(args[1]) : 1, args.length >= 3 ? Float.parseFloat(args[2]) : 10);
        return true;
    }

    /**
     * A one-char part gets an extra XOR with a fixed constant before the shared decode step.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int key, char[] chars) {
        // Each char is XORed with the key combined with a mask chosen by position modulo 7, so
        // positions 0, 7 and 14 share a mask. Interning lets equal entries share one instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
