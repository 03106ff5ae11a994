/*
 * Blocks placement of any block whose item in hand carries an NBT key, by cancelling the event and
 * denying the build.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class SkullPlace implements Listener {

    /**
     * Decoded once at class load with seed 94, using the same per-index XOR scheme as the other
     * listeners.
     */
    private static final String nbtKey = decode(94, toChars(""));

    @EventHandler
    public void onPlace(BlockPlaceEvent e) {
        if (NBTapi.contains(nbtKey, e.getItemInHand())) {
            e.setCancelled(true);
            // Besides cancelling, setBuild(false) also marks the placement as not allowed.
            e.setBuild(false);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char input is XORed with 0x2d first.
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    /**
     * Index 0 uses 94 ^ 35 = 125, and index 7 reuses it.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 35; break;
                case 1: mask = 121; break;
                case 2: mask = 115; break;
                case 3: mask = 105; break;
                case 4: mask = 83; break;
                case 5: mask = 116; break;
                default: mask = 45; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
