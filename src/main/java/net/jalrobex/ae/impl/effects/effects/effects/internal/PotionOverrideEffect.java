/*
 * Gives a living entity a potion effect of a named type and amplifier, or removes it. When the
 * builder marks the run as permanent, the effect is removed on a removal run and otherwise applied
 * with the shared permanent length. Otherwise the optional third argument sets the duration,
 * falling back to that same permanent length. The static block decodes three strings passed to the
 * superclass.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PotionOverrideEffect extends AdvancedEffect {
    private static final String[] decodedStrings;
    static {
        // Uses the same table layout as the other effects, read with a do-while. The key is 5 and
        // the first entry is 27 chars long. Each later entry is preceded by its length char, which
        // the increment of start skips.
        String[] strings = new String[3];
        int udStart = 0;
        String singleString = "";
        int length = singleString.length();
        int parseLength = 27;
        int start = -1;
        do {
            start++;
            String word1 = decode(5, toChars(singleString.substring(start, start + parseLength)));
            strings[udStart++] = word1;
            start += parseLength;
            if (start >= length) {
                break;
            }
            parseLength = singleString.charAt(start);
        } while (true);
        decodedStrings = strings;
    }

    /**
     * No argument types are registered here, unlike the sibling effects.
     */
    public PotionOverrideEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // args[0] names the potion type and args[1] the amplifier, so both must be present.
        PotionEffectType type = PotionEffectMatcher.matchPotion(args[0]);
        int amplifier = ASManager.parseInt(args[1]);
        // Permanent runs ignore any duration argument. A removal run drops the effect of this type
        // and adds nothing.
        if (task.getBuilder().isPermanent()) {
            if (task.getBuilder().isRemoved()) {
                entity.removePotionEffect(type);
                return true;
            }
            entity.addPotionEffect(new PotionEffect(type, ApplyPotionEffect.getPermanentLength(), amplifier));
            return true;
        }
        if (args.length > 2) {
            // The duration goes straight into PotionEffect, which counts it in server ticks, 20
            // per second.
            int duration = ASManager.parseInt(args[2]);
            entity.addPotionEffect(new PotionEffect(type, duration, amplifier));
        } else {
            // Without a duration the effect lasts the permanent length, the same as a permanent
            // run.
            entity.addPotionEffect(new PotionEffect(type, ApplyPotionEffect.getPermanentLength(), amplifier));
        }
        return true;
    }

    /**
     * A one-char part gets an extra XOR with a fixed constant before decoding.
     */
    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int key, char[] chars) {
        // Each char is XORed with the key combined with a mask picked by position modulo 7, so
        // positions 0 and 7 share a mask. Interning shares equal results.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
