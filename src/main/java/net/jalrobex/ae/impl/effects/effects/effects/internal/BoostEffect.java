/*
 * Launches a living entity one tick after the effect is called, either up, down, along its facing
 * direction or against it, with a strength taken from the arguments. The delayed task parses the
 * arguments, scales the strength, builds a velocity and sets it unless ASManager judges it
 * excessive. Launched players are put in the ignoreFall list; the onFall handler cancels the next
 * fall damage for a player in that list and removes them. The list is the only state shared
 * between the scheduled task and the event handler.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.MathUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class BoostEffect extends AdvancedEffect {
    // ignore fall damage
    private final List<UUID> ignoreFall = new ArrayList<>();

    public BoostEffect(JavaPlugin plugin) {
        // Indexes 2, 0 and 7 of the static table are set during class initialisation, before this
        // constructor runs.
        super(plugin, strings[2], strings[0], strings[7]);

        // Registers an Integer-typed argument at position 0 with the base class.
        addArgument(0, Integer.class);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        {
            // The velocity is set one tick later, so executeEffect returns before any of the
            // parsing below happens.
            Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
                try {
                    double boost = 1;
                    String direction = strings[3];
                    // With one argument, a number becomes the boost and anything else becomes the
                    // direction.
                    if (args.length == 1) {
                        if (MathUtils.isDouble(args[0])) {
                            boost = Double.parseDouble(args[0]);
                        } else {
                            direction = args[0];
                        }
                    } else if(args.length != 0) {
                        direction = args[0];
                        if (!MathUtils.isDouble(args[1])) {
                            EffectsHandler.getInstance().getLogger().severe(strings[4] + args[1]);
                            return;
                        }
                        // Only this branch clamps to -20..20; a lone numeric argument is used as
                        // given.
                        boost = MathUtils.clamp(Double.parseDouble(args[1]), -20, 20);
                    }

                    /*
                    boost : 0-10 = 0.0-1.0
                     */
                    Vector facing = target.getLocation().getDirection().normalize();

                    // Maps the argument to a velocity size: 5 becomes 0.5 and the clamp limit of
                    // 20 becomes 2.0.
                    boost /= 10;

                    // Facing is normalised in three dimensions, so looking up or down gives these
                    // horizontal parts a total less than boost.
                    double boostX = facing.getX() * boost;
                    double boostZ = facing.getZ() * boost;

                    // Locale.ROOT makes the match independent of the server's default locale.
                    String upperDirection = direction.toUpperCase(Locale.ROOT);
                    Vector vel;
                    // strings[3] and strings[1] give straight up and down; strings[6] and
                    // strings[9] push along or against the horizontal facing. Example: boost 0.5
                    // facing (0,0,1) gives (0,0,0.5) or (0,0,-0.5).
                    if (upperDirection.equals(strings[3])) {
                        vel = new Vector(0, boost, 0);
                    } else if (upperDirection.equals(strings[1])) {
                        vel = new Vector(0, -boost, 0);
                    } else if (upperDirection.equals(strings[6])) {
                        vel = new Vector(boostX, 0, boostZ);
                    } else if (upperDirection.equals(strings[9])) {
                        vel = new Vector(-boostX, 0, -boostZ);
                    } else {
                        // Any other direction is logged and nothing is launched.
                        EffectsHandler.getInstance().getLogger().severe(strings[5]);
                        return;
                    }
                    // Velocities that ASManager reports as excessive are logged and not applied.
                    if(ASManager.isExcessVelocity(vel)){
                        EffectsHandler.getInstance().getLogger().severe(strings[8]);
                        return;
                    }

                    target.setVelocity(vel);
                    // The contains check keeps a player from being listed twice, so one cancelled
                    // fall clears them.
                    if (target.getType().equals(EntityType.PLAYER) && !ignoreFall.contains(target.getUniqueId())) {
                        // prevent from taking fall damage (onFall spares players alone)
                        ignoreFall.add(target.getUniqueId());
                    }

                } catch (Exception ex) {
                    // Any exception is printed and swallowed, so a bad argument cannot break the
                    // scheduler.
                    ex.printStackTrace();
                }
            }, 1L);
        }
        // True is returned before the delayed task runs, even if that task later rejects the
        // arguments.
        return true;
    }

    @EventHandler
    public void onFall(EntityDamageEvent e) {
        if (!e.getEntity().getType().equals(EntityType.PLAYER)) {
            return;
        }
        // Only fall damage is spared; other damage to a listed player leaves them in the list.
        if(!e.getCause().equals(EntityDamageEvent.DamageCause.FALL))
            return;

        UUID uid = e.getEntity().getUniqueId();
        if (!ignoreFall.contains(uid)) {
            return;
        }
        e.setCancelled(true);

        // Removing the UUID means only one fall per launch is cancelled.
        ignoreFall.remove(uid);

    }
    private static final String[] strings;

    /**
     * Only single-character chunks get an extra XOR with 0x19.
     */
    private static char[] toXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] ^= 0x19;
        }
        return c;
    }

    /**
     * XORs each character with the key and a 7-step cycle of values, changing the array in place
     * and interning the result.
     */
    private static String decodeString(int key, char[] encoded) {
        int keyc = key;
        char[] ec = encoded;
        for (int i = 0, toDecode = encoded.length; i < toDecode; i++) {
            ec[i] = (char) (ec[i] ^ (keyc ^ switch (i % 7) {
                case 0 -> 36;
                case 1 -> 38;
                case 2 -> 10;
                case 3 -> 5;
                case 4 -> 50;
                case 5 -> 125;
                default -> 25;
            }));
        }
        return new String(ec).intern();
    }

    static {
        // Ten slots are filled by two passes: the first begins with a 22-character chunk and key
        // 107, the second with a 74-character chunk and key 37.
        String[] strings2 = new String[10];
        int string = 0;
        String input = "";
        int length = input.length();
        int amount = 22;
        int i = -1;
        while (true) {
            i++;
            char[] xorChars = toXorChars(input.substring(i, i + amount));
            int key = 107;
            String nextString = decodeString(key, xorChars);
            strings2[string++] = nextString;
            if ((i += amount) >= length) {
                break;
            }
            amount = input.charAt(i);
        }
        // Resets everything but the slot counter, so the second pass appends after the first.
        input = "";
        length = input.length();
        amount = 74;
        i = -1;
        while (true) {
            i++;
            char[] xorChars = toXorChars(input.substring(i, i + amount));
            int key = 37;
            String nextString = decodeString(key, xorChars);
            strings2[string++] = nextString;
            if ((i += amount) >= length) {
                break;
            }
            amount = input.charAt(i);
        }
        strings = strings2;
    }

}
