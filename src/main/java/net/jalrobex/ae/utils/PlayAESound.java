/*
 * Plays Bukkit sounds chosen by name, either to one player or at a world location, and logs a
 * warning instead of failing when a name does not resolve. getSound turns a name into a Sound
 * constant or null; each playSound overload calls it and then either plays the sound or calls
 * warn. warn records names it has reported so each unresolved name is logged once. Log text and a
 * reserved name come from lookupStrings, filled by the static initializer.
 */
package net.jalrobex.ae.utils;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.Core;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class PlayAESound {
    /**
     * Grows by one entry per distinct unresolved name and is never cleared.
     */
    private static final List<String> warnedSounds;
    private static final String[] lookupStrings;

    /**
     * Returns null for a null or empty name, or one equal to entry 2 ignoring case; otherwise it
     * tries an exact enum lookup.
     */
    private static Sound getSound(String soundName) {
        try {
            if (soundName == null) {
                return null;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrap(ex);
        }
        try {
            if (soundName.equalsIgnoreCase(lookupStrings[2])) {
                return null;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrap(ex);
        }
        try {
            if (soundName.isEmpty()) {
                return null;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrap(ex);
        }
        try {
            // Sound.valueOf is case-sensitive and throws IllegalArgumentException for any name
            // that is not a constant, which sends control to the catch.
            return Sound.valueOf(soundName);
        } catch (IllegalArgumentException ignored) {
            if (soundName.contains("")) {
                String[] pieces = soundName.split("");
                if (pieces.length < 3) {
                    // Swap first and second part of the name.
                    String converted = pieces[1] + "" + pieces[0];
                    try {
                        return Sound.valueOf(converted);
                    } catch (IllegalArgumentException ignored2) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    private static void warn(String soundName) {
        try {
            if (warnedSounds.contains(soundName)) {
                return;
            }
        } catch (IllegalArgumentException ex) {
            throw unwrap(ex);
        }
        // The message is entry 1, then the name, then entry 0.
        Core.getInstance().getLogger().warning(lookupStrings[1] + soundName + lookupStrings[0]);
        // Recorded only after logging, so a name's first failure is always reported.
        warnedSounds.add(soundName);
    }

    /**
     * Defaults both pitch and volume to 1.0.
     */
    public static void playSound(Player player, String soundName) {
        playSound(player, soundName, 1.0F, 1.0F);
    }

    /**
     * Unlike the Player-first overload, this one passes pitch 1.0 and volume 10.0.
     */
    public static void playSound(String soundName, Player player) {
        playSound(soundName, player, 1.0F, 10.0F);
    }

    /**
     * Parameters take pitch before volume, while Bukkit's playSound takes volume before pitch, so
     * the call swaps them.
     */
    public static void playSound(String soundName, Player player, float pitch, float volume) {
        Sound sound = getSound(soundName);
        if (sound == null) {
            warn(soundName);
        } else {
            player.playSound(player.getLocation(), sound, volume, pitch);
        }
    }

    public static void playSound(String soundName, Location loc) {
        playSound(soundName, loc, 1.0F, 1.0F);
    }

    public static void playSound(String soundName, Location loc, float pitch, float volume) {
        Sound sound = getSound(soundName);
        if (sound == null) {
            warn(soundName);
        } else {
            // loc must belong to a loaded world, since getWorld is dereferenced directly.
            loc.getWorld().playSound(loc, sound, volume, pitch);
        }
    }

    public static void playSound(Player player, String soundName, float pitch, float volume) {
        Sound sound = getSound(soundName);
        if (sound == null) {
            warn(soundName);
        } else {
            player.playSound(player.getLocation(), sound, volume, pitch);
        }
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException ex) {
        return ex;
    }

    // Decodes the lookup strings
    static {
        // Decodes a single block into three slots with key 46, each chunk after the first preceded
        // by its length character.
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '=';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(46, prepareChars(encoded.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        lookupStrings = decoded;
        // Created here so the list exists before any warn call.
        warnedSounds = new ArrayList<>();
    }

    /**
     * A one-character chunk gets an extra XOR with 0x64 first.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /**
     * XOR with key ^ mask per position mod 7; with key 46, position 0 uses 46 ^ 63 = 17 and
     * position 1 uses 46 ^ 65 = 111.
     */
    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
