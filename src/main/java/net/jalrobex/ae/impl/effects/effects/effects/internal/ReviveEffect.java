package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ReviveEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(116, prepare(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ReviveEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[1], STRINGS[2]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        final EntityDamageEvent event = (EntityDamageEvent)task.getBuilder().getEvent();
        final Location lastLocation = event.getEntity().getLocation().clone();
        new BukkitRunnable() {
            public void run() {
                task.getDamageHandler().revive(event.getEntity(), lastLocation);
            }
        }.runTask(EffectsHandler.getInstance());
        return true;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
