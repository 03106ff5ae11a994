/*
 * Sets the lower bound on how long a fishing hook waits before a bite, using the number in the
 * effect's first argument. The constructor declares argument 0 as an Integer and hands three
 * entries of a string table to the superclass. The static initializer builds that table once when
 * the class loads.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetMinCatchTimeEffect extends AdvancedEffect {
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
            // Every run uses key 35. The offset steps over the length character placed between
            // runs before the next substring is taken.
            String value = decode(35, prepare(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public SetMinCatchTimeEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[1], STRINGS[0]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // The cast requires a PlayerFishEvent trigger; any other event type throws
        // ClassCastException here.
        PlayerFishEvent e = (PlayerFishEvent) task.getBuilder().getEvent();
        int value = ASManager.parseInt(args[0]);
        // The parsed value reaches the hook as a wait time in ticks without further checks. The
        // matching maximum is set separately by SetMaxCatchTimeEffect.
        e.getHook().setMinWaitTime(value);
        return true;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 107;
                    break;
                case 4:
                    mask = 102;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 71;
                    break;
            }
            // The XOR uses key ^ mask, with the mask picked by index mod 7. With key 35, index 0
            // uses 35 ^ 112 = 83 and index 1 uses 35 ^ 80 = 115.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
