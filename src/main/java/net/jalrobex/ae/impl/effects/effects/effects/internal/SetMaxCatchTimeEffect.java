/*
 * Sets the upper bound on how long a fishing hook waits before a bite, using the number in the
 * effect's first argument. The constructor registers argument 0 as an Integer and passes three
 * entries of a string table to the superclass. The static initializer rebuilds that table once at
 * class load.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetMaxCatchTimeEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            // Each run is decoded with key 87, and the offset skips the length character that sits
            // between runs.
            String value = decode(87, prepare(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public SetMaxCatchTimeEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[1], STRINGS[0]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // The cast assumes the trigger is a PlayerFishEvent. Any other event type throws
        // ClassCastException before the hook is touched.
        PlayerFishEvent e = (PlayerFishEvent) task.getBuilder().getEvent();
        int value = ASManager.parseInt(args[0]);
        // The parsed number goes to the hook unchanged as a wait time in ticks. Only the maximum
        // is set here; the minimum is set by SetMinCatchTimeEffect.
        e.getHook().setMaxWaitTime(value);
        return true;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 47;
                    break;
            }
            // Each character is XORed with key ^ mask, the mask chosen by index mod 7. With key
            // 87, index 0 uses 87 ^ 27 = 76 and index 1 uses 87 ^ 91 = 12.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
