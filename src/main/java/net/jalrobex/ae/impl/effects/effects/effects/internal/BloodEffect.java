/*
 * Plays a particle and a redstone-block step sound once at a location. The entity overload passes
 * the entity's location to the location overload, so both paths run the same code. The particle
 * name is chosen from the class's string table according to the server version text. The table is
 * filled by a static initialiser before any constructor or effect call reads it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class BloodEffect extends AdvancedEffect {
    public BloodEffect(JavaPlugin plugin) {
        // Indexes 5, 3 and 0 of the table are passed to AdvancedEffect; they are set during class
        // initialisation, before this runs.
        super(plugin, strings[5], strings[3], strings[0]);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, Location target, String[] args) {
        // Uses strings[2] when the server version contains strings[1], otherwise strings[4].
        String particle = Bukkit.getVersion().contains(strings[1]) ? strings[2] : strings[4];
        ASManager.playEffect(particle, 0f, 10, target);
        // Location.add changes the object it is called on, so the clone keeps the caller's
        // location unchanged while the sound plays 0.8 blocks higher.
        target.getWorld().playEffect(target.clone().add(0, 0.8, 0), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
        // Always returns true; the effect has no failure path of its own.
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        return executeEffect(task, target.getLocation(), args);
    }

    private static final String[] strings;

    private static char[] toXorChars(String input) {
        char[] c = input.toCharArray();
        if(c.length < 2) {
            // Only single-character chunks get an extra XOR with 0x34.
            c[0] ^= 0x34;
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
                case 0 -> 74;
                case 1 -> 28;
                case 2 -> 24;
                case 3 -> 9;
                case 4 -> 44;
                case 5 -> 85;
                default -> 52;
            }));
        }
        return new String(ec).intern();
    }

    static {
        // Six slots are filled by two passes: the first starts with a 2-character chunk and key
        // 119, the second with a 9-character chunk and key 7, and string keeps counting across
        // both.
        String[] strings2 = new String[6];
        int string = 0;
        String input = "";
        int length = input.length();
        int amount = 2;
        int i = -1;
        while (true) {
            i++;
            char[] xorChars = toXorChars(input.substring(i, i + amount));
            int key = 119;
            String nextString = decodeString(key, xorChars);
            strings2[string++] = nextString;
            if ((i += amount) >= length) {
                break;
            }
            amount = input.charAt(i);
        }
        // The second pass resets input, length, amount and i but not string, so its results go
        // after the first pass's.
        input = "";
        length = input.length();
        amount = 9;
        i = -1;
        while (true) {
            i++;
            char[] xorChars = toXorChars(input.substring(i, i + amount));
            int key = 7;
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
