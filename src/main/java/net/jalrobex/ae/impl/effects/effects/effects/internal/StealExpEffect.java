/*
 * Moves experience points to the source player from the other entity in the task, when both are
 * players. The amount is parsed from the first argument and capped at the target's total, so a
 * target holding less than asked gives up everything it has. Both totals are read and written
 * through ExperienceManager wrappers built fresh on each call. The result is false when either
 * side is not a player and true once the transfer is done.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.ExperienceManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StealExpEffect extends AdvancedEffect {

    public StealExpEffect(JavaPlugin javaPlugin) {
        // No argument type is registered here, and the amount is parsed from raw text in
        // executeEffect.
        super(javaPlugin, decodedStrings[0], decodedStrings[1], decodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity source, String[] args) {
        int expAmount = ASManager.parseInt(args[0]);
        // experience is a player's alone
        if (!(getOtherEntity(source, task) instanceof Player) || !(source instanceof Player)) return false;
        Player target = (Player) getOtherEntity(source, task);
        Player player = (Player) source;
        ExperienceManager targetExperience = new ExperienceManager(target);
        // For example, asking for 50 from a target with 30 lowers expAmount to 30, so the player
        // gains 30 and the target ends at 0.
        if (targetExperience.getTotalExperience() < expAmount) {
            expAmount = targetExperience.getTotalExperience();
        }
        ExperienceManager playerExperience = new ExperienceManager(player);
        // Both updates use the same capped amount, so the points the player gains match the points
        // the target loses.
        playerExperience.setTotalExperience(playerExperience.getTotalExperience() + expAmount);
        targetExperience.setTotalExperience(targetExperience.getTotalExperience() - expAmount);
        return true;
    }
    private static final String[] decodedStrings;

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        // A one-char string is XORed with this constant before the table XOR in decodeString.
        if (array.length < 2) {
            array[0] ^= '\u0070';
        }
        return array;
    }

    // XORs each char with the key and a repeating 7-entry table
    private static String decodeString(int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char)(array[i] ^ n ^ new int[] { 19, 69, 69, 72, 124, 92, 112 }[i % 7]);
        }
        return new String(array).intern();
    }

    static {
        final String[] array = new String[3];
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '\t';
        int i = -1;
        while (true) {
            i++;
            // Chunk lengths come from the preset c and then from the char after each chunk, with
            // one slot per chunk.
            array[n++] = decodeString(4, toXorChars(s.substring(i, i + c)));
            if ((i += c) < length) {
                c = s.charAt(i);
            }
            else {
                break;
            }
        }
        decodedStrings = array;
    }
}
