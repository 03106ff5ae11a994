/*
 * Registers an effect that gives a player experience in a named skill through the mcMMO hook. A
 * static block rebuilds three constant strings, which the constructor passes to AdvancedEffect
 * together with two declared arguments: a String at index 0 and an Integer at index 1. At run time
 * executeEffect upper-cases the skill argument, parses the amount and forwards both, with the
 * player, to the hook. A target that is not a player makes the effect report false.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.mcmmo;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddExpMcmmoEffect extends AdvancedEffect {

    /**
     * Shared through the static getter and setter; the static block stores a new five-slot array
     * here before any constructor can run.
     */
    private static String[] decodeCache;
    private static final String[] DECODED;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String[] cache = new String[5];
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\r';
        int position = -1;
        setDecodeCache(cache);
        // Each encoded part is followed by the length of the next one
        while (true) {
            // On the first pass this moves position from -1 to 0; on later passes it steps over
            // the length character read at the end of the previous pass.
            position++;
            String part = decode(110, prepare(encoded.substring(position, position + partLength)));
            decoded[index++] = part;
            // Moving past the part just read and reaching the end of the encoded text ends the
            // loop, so the text alone decides how many parts are decoded.
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        DECODED = decoded;
    }

    public AddExpMcmmoEffect(JavaPlugin plugin) {
        super(plugin, DECODED[0], DECODED[1], DECODED[2]);
        String[] cache = getDecodeCache();
        this.addArgument(0, String.class);
        this.addArgument(1, Integer.class);
        // The static block has already stored an array, so this branch runs only if setDecodeCache
        // was later given null.
        if (cache == null) {
            AdvancedEffect.setFlags(new int[5]);
        }
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        if (!(livingEntity instanceof Player)) {
            return false;
        }
        // Locale.ROOT makes the result independent of the server's default locale, so "mining"
        // becomes "MINING" on every server.
        String skill = strings[0].toUpperCase(Locale.ROOT);
        int amount = ASManager.parseInt(strings[1]);
        ((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).addSkillExperience((Player) livingEntity, skill, amount);
        return true;
    }

    public static void setDecodeCache(String[] strings) {
        decodeCache = strings;
    }

    public static String[] getDecodeCache() {
        return decodeCache;
    }

    /**
     * Only a part of exactly one character gets an extra XOR with 0x7b; longer parts pass through
     * unchanged to decode.
     */
    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Restores an encoded constant string with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 123;
                    break;
            }
            // Each char is XORed with key ^ mask, where the mask cycles every seven positions: at
            // index 0, 110 ^ 84 = 58.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
