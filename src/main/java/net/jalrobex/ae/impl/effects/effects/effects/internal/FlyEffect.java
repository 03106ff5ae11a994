/*
 * Grants, removes or toggles flight for a player, and returns false for any entity that is not a
 * player. With no argument and a permanent builder, flight follows the builder's removed flag.
 * With a duration argument in ticks, flight is switched and a scheduled task later ends it, while
 * flightEnds records each player's end time so that a timed flight still running is not restarted.
 * ApplyPotionEffect.getControlFlags() decides whether the permanent path returns early and whether
 * a player who is already flying gets a new end time.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class FlyEffect extends AdvancedEffect {

    /**
     * Maps each player UUID to the System.currentTimeMillis() value at which timed flight ends;
     * the scheduled end task removes the entry.
     */
    private final Map<UUID, Long> flightEnds = new HashMap<>();
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, xor-encoded string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\n';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(27, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public FlyEffect(JavaPlugin plugin) {
        super(plugin,
                STRINGS[2],
                STRINGS[1],
                STRINGS[0]
        );
        addArgument(0, Long.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        int[] controlFlags = ApplyPotionEffect.getControlFlags();
        if (!(entity instanceof Player)) return false;
        Player player = (Player) entity;
        // When controlFlags is non-null this block does not return, so with no arguments control
        // goes on to the toggle at the end of the method.
        if (task.getBuilder().isPermanent() && arguments.length == 0) {
            player.setAllowFlight(!task.getBuilder().isRemoved());
            player.setFlying(!task.getBuilder().isRemoved());
            if (controlFlags == null) {
                return true;
            }
        }
        if (arguments.length >= 1) {
            if (task.getBuilder().isPermanent()) {
                if (task.getBuilder().isRemoved()) {
                    player.setFlying(false);
                    player.setAllowFlight(false);
                    return true;
                }
            }

            long duration = Long.parseLong(arguments[0]);
            // Converts ticks to milliseconds at 50 ms per tick, so 100 ticks gives 5000 ms; the
            // scheduler delay below divides by 50 to get back to 100 ticks.
            duration = duration * 1000 / 20;

            if (player.isFlying()) {
                long flightEnd = flightEnds.getOrDefault(player.getUniqueId(), 0L);
                // An end time that has not yet passed means a timed flight is already running, so
                // nothing is switched or scheduled again.
                if (flightEnd > System.currentTimeMillis()) return true;
                // For a player already flying with no running end time, a new end time is stored
                // only when controlFlags is non-null; the switch and the end task still follow.
                if (controlFlags != null) {
                    flightEnds.put(player.getUniqueId(), System.currentTimeMillis() + duration);
                }
            } else {
                flightEnds.put(player.getUniqueId(), System.currentTimeMillis() + duration);
            }

            switchFlight(player);

            Runnable runnable = () -> {
                flightEnds.remove(player.getUniqueId());
                player.setFlying(false);
                player.setAllowFlight(false);
            };
            // When it runs, the task removes the player's entry and turns flight off, whatever end
            // time is stored at that moment.
            SchedulerUtils.runTaskLater(runnable, duration / 50);

            return true;
        }

        switchFlight(player);
        return true;
    }


    /**
     * Inverts allowFlight and then sets flying to the new value, so a player who was not allowed
     * to fly ends up allowed and flying, and the reverse.
     */
    private void switchFlight(Player player) {
        player.setAllowFlight(!player.getAllowFlight());
        player.setFlying(player.getAllowFlight());
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 20;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 71;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
