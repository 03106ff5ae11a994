/*
 * On quit, drops the player's metadata stored under a decoded key. When the configured flag is
 * set, it also removes potion effects that still have a long time to run.
 */
package net.jalrobex.ae.globallisteners.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;

public class LeaveEvent implements Listener {
    /**
     * Decoded once at class load, with this class's own key and cycle.
     */
    private static final String metadataKey = decodeString(86, toXorChars(""));

    @EventHandler
    public void onPlayerLeave(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        if (player.hasMetadata(metadataKey)) {
            player.getMetadata(metadataKey).get(0).asString();
            // Removed with the plugin instance as the owner, so only this plugin's value under the
            // key is cleared.
            player.removeMetadata(metadataKey, Core.getInstance());
        }
        if (Values.m_clearPotionEffects) {
            for (PotionEffect eff : player.getActivePotionEffects()) {
                // Durations are in ticks. Only effects with more than 9999 ticks left are removed,
                // and shorter ones stay on the player.
                if (eff.getDuration() > 9999) {
                    player.removePotionEffect(eff.getType());
                }
            }
        }
    }

    /**
     * A single-char input has its char XORed with the extra constant before decoding.
     */
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    /**
     * Each char is XORed with k and a seven-step cycle chosen by its index.
     */
    private static String decodeString(int k, final char[] chars) {
        for(int d = 0; d < chars.length; d++) {
            int b;
            switch(d % 7) {
                case 0: b = 49; break;
                case 1: b = 122; break;
                case 2: b = 59; break;
                case 3: b = 28; break;
                case 4: b = 99; break;
                case 5: b = 6; break;
                default: b = 117; break;
            }
            chars[d] ^= k ^ b;
        }
        return new String(chars).intern();
    }
}
