/*
 * Schedules a repeating task that plays a particle and a redstone-block step sound at a living
 * entity a set number of times. It stops early if the entity dies or its lived-tick counter falls
 * below its starting value. executeEffect reads optional count and interval arguments, hands the
 * loop to the Bukkit scheduler under the EffectsHandler plugin, and returns at once. Both the
 * class and the inner task fill their string tables in static initialisers, so the tables exist
 * before the constructor or run() reads them.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class BleedEffect extends AdvancedEffect {
    public BleedEffect(JavaPlugin plugin) {
        // The static strings table is filled when the class initialises, so indexes 2, 0 and 1 are
        // set before this constructor passes them to AdvancedEffect.
        super(plugin, strings[2], strings[0], strings[1]);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        double amountOfParticles = args.length >= 1 ? Double.parseDouble(args[0]) : 1.0d;
        // Defaults are 5 repetitions and a 20-tick timer when the second or third argument is
        // absent.
        int repetitions = args.length >= 2 ? ASManager.parseInt(args[1]) : 5;
        int timer = args.length >= 3 ? ASManager.parseInt(args[2]) : 20;

        // The first run waits one timer and later runs repeat every timer ticks; with the
        // defaults, runs happen at ticks 20, 40, 60, 80 and 100, then the task cancels.
        int interval = timer; // Run loop task every x ticks
        BukkitRunnable runnable = new BukkitRunnable() {
            private int runs = 0;
            // Captured when the task is created; a later counter below this value means the
            // entity's counter was reset, which run() treats as a reason to stop.
            private final long ticksLivedAtStart = target.getTicksLived();
            private static final String[] runnableStrings;

            static {
                // Three strings are built from consecutive chunks of input: the first chunk is 8
                // characters, and the character after each chunk gives the length of the next one.
                String[] strings2 = new String[3];
                int string = 0;
                String input = "";
                int length = input.length();
                int amount = 8;
                int i = -1;
                while (true) {
                    i++;
                    char[] xorChars = toRunnableXorChars(input.substring(i, i + amount));
                    int key = 76;
                    String nextString = decodeRunnableString(key, xorChars);
                    strings2[string++] = nextString;
                    if ((i += amount) >= length) {
                        break;
                    }
                    amount = input.charAt(i);
                }
                runnableStrings = strings2;
            }

            @Override
            public void run() {
                // Checked before each play, so a dead entity or one with a reset counter ends the
                // loop without a last effect.
                if (target.isDead() || target.getTicksLived() < ticksLivedAtStart) {
                    cancel();
                    return;
                }
                Location location = target.getLocation();
                // Picks one of two particle names depending on whether the server version text
                // contains a marker string.
                String particle = Bukkit.getVersion().contains(runnableStrings[2]) ? runnableStrings[0] : runnableStrings[1];

                ASManager.playEffect(particle, 0f, 10, location);
                // The step sound is played 0.8 blocks above the entity's feet.
                location.getWorld().playEffect(location.add(0, 0.8, 0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
                runs++;
                // Incremented after each play, so the task runs exactly repetitions times unless
                // stopped earlier.
                if (runs >= repetitions) cancel();
            }

            // Only single-character chunks get an extra XOR with 0x63 before decoding.
            private static char[] toRunnableXorChars(String input) {
                char[] c = input.toCharArray();
                if(c.length < 2) {
                    c[0] ^= 0x63;
                }
                return c;
            }

            // Each character is XORed with the key combined with a value that cycles every 7
            // positions; the array is changed in place and the result is interned.
            private static String decodeRunnableString(int key, char[] encoded) {
                int keyc = key;
                char[] ec = encoded;
                for (int i = 0, toDecode = encoded.length; i < toDecode; i++) {
                    ec[i] = (char) (ec[i] ^ (keyc ^ switch (i % 7) {
                        case 0 -> 93;
                        case 1 -> 81;
                        case 2 -> 12;
                        case 3 -> 88;
                        case 4 -> 86;
                        case 5 -> 87;
                        default -> 99;
                    }));
                }
                return new String(ec).intern();
            }
        };
        // Delay and period both equal timer, so the loop runs on the main server thread under the
        // EffectsHandler plugin.
        runnable.runTaskTimer(EffectsHandler.getInstance(), timer, interval);
        // Returns true as soon as the task is scheduled, whatever later runs do.
        return true;
    }

    private static final String[] strings;

    /**
     * Only single-character chunks get an extra XOR with 0x20.
     */
    private static char[] toXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            c[0] ^= 0x20;
        }
        return c;
    }

    /**
     * Same scheme as the inner task, with its own 7-value cycle: position 0 uses key ^ 37,
     * position 6 uses key ^ 32.
     */
    private static String decodeString(int key, char[] encoded) {
        int keyc = key;
        char[] ec = encoded;
        for (int i = 0, toDecode = encoded.length; i < toDecode; i++) {
            ec[i] = (char) (ec[i] ^ (keyc ^ switch (i % 7) {
                case 0 -> 37;
                case 1 -> 4;
                case 2 -> 35;
                case 3 -> 97;
                case 4 -> 15;
                case 5 -> 84;
                default -> 32;
            }));
        }
        return new String(ec).intern();
    }

    static {
        // Fills three slots, starting with an 18-character chunk decoded with key 27, each next
        // chunk length read from the character that follows.
        String[] strings2 = new String[3];
        int string = 0;
        String input = "";
        int length = input.length();
        int amount = 18;
        int i = -1;
        while (true) {
            i++;
            char[] xorChars = toXorChars(input.substring(i, i + amount));
            int key = 27;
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
