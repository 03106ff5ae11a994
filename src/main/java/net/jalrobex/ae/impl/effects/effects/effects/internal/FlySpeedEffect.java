/*
 * Sets a player's fly speed from a float in arguments[0], either permanently, tied to the
 * builder's removed flag, or for a duration in ticks given in arguments[1], after which a
 * scheduled task restores 0.1f. speedEnds records each timed speed's end time per player, so a
 * running timed speed is not restarted while the player flies. The quit handler resets the speed
 * and drops the entry for players who leave with one pending. Non-players and calls with no
 * arguments return false.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FlySpeedEffect extends AdvancedEffect {

    /**
     * Maps each player UUID to the millisecond time at which the timed speed ends; the restore
     * task or the quit handler clears the entry.
     */
    private final Map<UUID, Long> speedEnds = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, xor-encoded string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\t';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(47, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public FlySpeedEffect(JavaPlugin plugin) {
        super(plugin,
                STRINGS[0],
                STRINGS[1],
                STRINGS[2]
        );

        addArgument(0, Float.class);
        addArgument(1, Long.class);

    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        int[] controlFlags = ApplyPotionEffect.getControlFlags();
        if (!(entity instanceof Player)) {
            return false;
        }
        if (arguments.length < 1) {
            return false;
        }

        Player player = (Player) entity;

        // The speed is parsed before any branch, so an unparsable value throws even when the
        // effect is only being removed.
        float speed = Float.parseFloat(arguments[0]);

        // With a removed permanent builder and non-null controlFlags, the speed is reset to 0.1f
        // and then set to the parsed value on the next line. Since there is only one argument, the
        // method then skips the timed branch and ends at the final setFlySpeed.
        if (task.getBuilder().isPermanent() && arguments.length == 1) {
            if (task.getBuilder().isRemoved()) {
                player.setFlySpeed(0.1f);
                if (controlFlags == null) {
                    return true;
                }
            }

            player.setFlySpeed(speed);

            if (controlFlags == null) {
                return true;
            }
        }
        if (arguments.length >= 2) {
            if (task.getBuilder().isPermanent()) {
                if (task.getBuilder().isRemoved()) {
                    player.setFlySpeed(0.1f);
                    return true;
                }
            }

            long duration = ASManager.parseInt(arguments[1]);
            // Converts ticks to milliseconds at 50 ms per tick, so 40 ticks gives 2000 ms, and the
            // scheduler delay of duration / 50 brings it back to 40 ticks.
            duration = duration * 1000 / 20;

            // The stored end time is checked only while the player is flying; a player on the
            // ground always gets a fresh entry.
            if (player.isFlying()) {
                long speedEnd = speedEnds.getOrDefault(player.getUniqueId(), 0L);
                if (speedEnd > System.currentTimeMillis()) {
                    return true;
                }
                if (controlFlags != null) {
                    speedEnds.put(player.getUniqueId(), System.currentTimeMillis() + duration);
                }
            } else {
                speedEnds.put(player.getUniqueId(), System.currentTimeMillis() + duration);
            }

            Runnable runnable = () -> {
                speedEnds.remove(player.getUniqueId());
                player.setFlySpeed(0.1f);
            };
            // The restore is scheduled before the new speed is applied. When it runs, it removes
            // the entry and sets 0.1f, whatever entry is stored by then.
            SchedulerUtils.runTaskLater(runnable, duration / 50);
            player.setFlySpeed(speed);

            return true;
        }

        player.setFlySpeed(speed);
        return true;
    }

    /**
     * Runs at HIGHEST priority when a player quits.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();
        UUID uuid = player.getUniqueId();
        // Only players with a tracked timed speed are reset; a permanent speed, which has no
        // entry, is left as it is.
        if (speedEnds.containsKey(uuid)) {
            speedEnds.remove(uuid);
            player.setFlySpeed(0.1f);
        }


    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 108;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
