/*
 * Shows a player an action-bar message when an enchantment's effect activates for them. onEffect
 * finds the enchantment from the ability name and checks three things: the enchantment opts in,
 * the main entity is a player, and no cooldown is running for that entity. It then fills a
 * language entry with the enchantment's display name and level. The cooldown key, language key,
 * placeholder prefixes and level separator come from the strings table, which the static
 * initializer fills from two encoded blocks when the class initializes, before any instance reads
 * it.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.impl.effects.api.EffectsActivateEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.AECooldown;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class UsedActionbarListener implements Listener {
    /**
     * Filled at construction, after class initialization has set strings. One key serves every
     * enchantment, so a cooldown started by one enchantment also suppresses messages from the
     * others for that entity.
     */
    private final String cooldownKey = strings[1];

    @EventHandler
    public void onEffect(EffectsActivateEvent e) {
        String enchantName = e.getExecutionTask().getAbility().getName().split("")[0];
        // A null result means the ability doesn't belong to a known enchantment, and the event is
        // ignored.
        AdvancedEnchantment enchant = AEnchants.matchEnchant(enchantName);
        if (enchant == null) return;

        if (!enchant.showUsedActionBar()) return;
        if (!(e.getMainEntity() instanceof Player)) return;
        // Checking and then setting the cooldown limits the message to one per cooldown window for
        // each entity. The 1D duration is passed to AECooldown as it is.
        if (AECooldown.isInCooldown(e.getMainEntity(), cooldownKey)) return;
        AECooldown.putToCooldown(e.getMainEntity(), cooldownKey, 1D);
        Player p = (Player) e.getMainEntity();

        // The level is the text after the separator strings[4]. If the name doesn't contain the
        // separator, split returns one element and index 1 throws ArrayIndexOutOfBoundsException
        // out of the handler.
        int level = ASManager.parseInt(e.getExecutionTask().getAbility().getName().split(strings[4])[1]);

        // Level 1 adds no numeral, so the message shows the bare enchantment name; higher levels
        // use the DecimalToRoman form.
        String levels = level == 1 ? "" : DecimalToRoman.toRoman(level);

        // Each placeholder argument is a prefix from the table joined directly to its value, and
        // the finished string goes to this player only.
        ASManager.sendActionBar(Lang.get(strings[3], p)
                .setPlaceholders(
                        strings[0] + enchant.getDisplay(),
                        strings[2] + levels
                ).getAsString(), p);

        if (AdvancedEffect.getFlags() != null) {
            GrindstoneListener.setStrings(new String[4]);
        }
    }

    // single-character strings get an extra XOR with a fixed value
    private static char[] toKeyedChars(String enc) {
        char[] c = enc.toCharArray();
        // The extra XOR applies only to a one-character chunk, before decryptString applies its
        // per-position mask.
        if (c.length < 2) c[0] = (char) (c[0] ^ 120);
        return c;
    }

    // XOR every character with the key combined with a position-dependent value
    private static String decryptString(int k, char[] enc) {
        // The mask is k XOR a table entry chosen by i % 7, so the pattern repeats every seven
        // characters: positions 0, 7 and 14 share one mask. The array is changed in place, which
        // is why each call gets a fresh array from toKeyedChars.
        for (int i = 0, len = enc.length; i < len; i++)
            enc[i] = (char) ((int) enc[i] ^ (k ^ (i % 7 == 0 ? 121 : i % 7 == 1 ? 10 : i % 7 == 2 ? 102 :
                    i % 7 == 3 ? 22 : i % 7 == 4 ? 78 : i % 7 == 5 ? 87 : 120)));
        return new String(enc).intern();
    }

    private static final String[] strings;

    // decode the string table from two length-prefixed blocks
    static {
        // Five slots are filled across both blocks, and index carries on from the first block into
        // the second. In each block, every chunk is followed by one character giving the next
        // chunk's length. For example, a length of 16 starting at 0 covers positions 0 to 15,
        // position 16 holds the next length, and the pos++ before the next substring skips it.
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0010';
        int pos = -1;
        outer:
        while (true) {
            // The first block decodes with key 60 in the default branch; continue outer restarts
            // here for each further chunk.
            int key = 60;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int phase = -1;
            while (true) {
                String value = decryptString(key, toKeyedChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // The table is assigned only after the second block's last chunk, so
                        // strings is set exactly once.
                        strings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // When the first block runs out, the state is reset for the second block,
                        // whose first chunk length is 12. The switch break then reaches key 125
                        // and phase 0.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\f';
                        pos = -1;
                        break;
                }
                key = 125;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
    }
}
