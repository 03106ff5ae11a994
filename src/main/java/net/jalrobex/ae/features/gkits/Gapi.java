/*
 * Stores and reads per-player kit cooldowns. An expiry in epoch milliseconds is kept in PDATA
 * under a key made of the player's UUID followed directly by the kit name. canUse compares it with
 * the clock, addDelay writes now plus the kit's configured seconds, getLeftDelay formats the
 * difference, and the reset methods zero or remove entries. Kit existence and kit settings are
 * read from GKITS under paths taken from a decoded key table. A static bypass flag, whose negation
 * is shouldApplyDelay, is consulted by the other gkit classes.
 */
package net.jalrobex.ae.features.gkits;

import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.apache.commons.lang.time.DurationFormatUtils;
import org.bukkit.entity.Player;

public class Gapi {
    /**
     * Shared by every caller; shouldApplyDelay returns its negation.
     */
    private static boolean bypass;
    private static final String[] delayKeys;

    // Decodes the key table from two length-prefixed segments.
    static {
        final String[] array = new String[8];
        int n = 0;
        String s = "";
        int length = "".length();
        // Runs before decoding, so the flag is false after every class load.
        setBypass(false);
        int i = 13;
        int n2 = -1;
    outer:
        while (true) {
            // The first segment is decoded with seed 109 and the second with seed 40.
            int n3 = 109;
            int n4 = ++n2;
            String substring = s.substring(n4, n4 + i);
            int n5 = -1;
            while (true) {
                final String decrypted = decryptString(n3, prepareChars(substring));
                switch (n5) {
                    case 0: {
                        array[n++] = decrypted;
                        if ((n2 += i) < length) {
                            i = s.charAt(n2);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        array[n++] = decrypted;
                        if ((n2 += i) < length) {
                            i = s.charAt(n2);
                            continue outer;
                        }
                        s = "";
                        length = "".length();
                        i = 5;
                        n2 = -1;
                        break;
                    }
                }
                n3 = 40;
                n4 = ++n2;
                substring = s.substring(n4, n4 + i);
                n5 = 0;
            }
        }
        delayKeys = array;
    }
    
    public static boolean canUse(final Player player, final String kitName) {
        // Any stored expiry earlier than now allows use, including the 0 written by resetDelay.
        return YamlFile.PDATA.getLong(player.getUniqueId() + "" + kitName) < System.currentTimeMillis();
    }
    
    public static boolean isAKit(final String kitName) {
        // A kit exists when GKITS holds the path entry 6 plus the kit name; getPerm and addDelay
        // read settings under the same prefix.
        return YamlFile.GKITS.contains(Gapi.delayKeys[6] + kitName);
    }
    
    public static String getLeftDelay(final Player player, final String kitName) {
        final long currentTimeMillis = System.currentTimeMillis();
        final boolean applyDelay = shouldApplyDelay();
        // Integer division drops the sub-second part: an expiry 90,500 ms ahead gives 90 seconds.
        // The value is negative once the cooldown has passed.
        final long secondsLeft = (YamlFile.PDATA.getLong(player.getUniqueId() + "" + kitName) - currentTimeMillis) / 1000L;
        String format;
        // Tiers are over a day, over an hour, over a minute, else the rest, using format entries
        // 4, 2, 7 and 3. For example, 5,000 s skips the day tier and uses entry 2 when the delay
        // applies. When it does not, the day and hour tiers fall through and entry 3 is used.
        if (secondsLeft > 86400L) {
            format = Gapi.delayKeys[4];
            if (applyDelay) {
                return DurationFormatUtils.formatDuration(secondsLeft * 1000L, format, false);
            }
        }
        if (secondsLeft > 3600L) {
            format = Gapi.delayKeys[2];
            if (applyDelay) {
                return DurationFormatUtils.formatDuration(secondsLeft * 1000L, format, false);
            }
        }
        if (secondsLeft > 60L) {
            format = Gapi.delayKeys[7];
            if (!applyDelay) {
                format = Gapi.delayKeys[3];
            }
        }
        else {
            format = Gapi.delayKeys[3];
        }
        // formatDuration is called without zero padding on the truncated whole seconds converted
        // back to milliseconds.
        return DurationFormatUtils.formatDuration(secondsLeft * 1000L, format, false);
    }
    
    public static String getPerm(final String kitName) {
        return YamlFile.GKITS.getString(Gapi.delayKeys[6] + kitName + Gapi.delayKeys[5]);
    }
    
    public static void resetDelay(final Player player, final String kitName) {
        // An empty kit name removes the entry stored under the bare UUID key; a named kit instead
        // has its expiry set to 0. Both paths save at once.
        if (kitName.equalsIgnoreCase("")) {
            YamlFile.PDATA.set(player.getUniqueId().toString(), null);
            YamlFile.PDATA.save();
            return;
        }
        YamlFile.PDATA.set(player.getUniqueId() + "" + kitName, 0);
        YamlFile.PDATA.save();
    }
    
    public static void resetAll(final Player player) {
        // Unlike resetDelay, this does not save PDATA.
        YamlFile.PDATA.set(player.getUniqueId().toString(), null);
    }
    
    public static void addDelay(final Player player, final String kitName) {
        // Holders of the permission in entry 0 never get a cooldown written.
        if (player.hasPermission(Gapi.delayKeys[0])) {
            return;
        }
        // Now is truncated to whole seconds before adding. For example, a delay of 3,600 at
        // 1,000,000 s stores 1,003,600,000 ms.
        final long delaySeconds = YamlFile.GKITS.getInt(Gapi.delayKeys[6] + kitName + Gapi.delayKeys[1]);
        final long nowSeconds = System.currentTimeMillis() / 1000L;
        YamlFile.PDATA.set(player.getUniqueId() + "" + kitName, (delaySeconds + nowSeconds) * 1000L);
        YamlFile.PDATA.save();
    }
    
    public static void setBypass(final boolean bypass) {
        Gapi.bypass = bypass;
    }

    public static boolean isBypass() {
        return Gapi.bypass;
    }
    
    public static boolean shouldApplyDelay() {
        return !isBypass();
    }

    /**
     * Only a one-char array is XORed here with a fixed char; longer arrays are returned unchanged.
     */
    private static char[] prepareChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0014';
        }
        return charArray;
    }

    /**
     * Same scheme as the other tables with its own seven keys: the char at position i is XORed
     * with the seed and key i % 7, so position 7 reuses the first key, 116.
     */
    private static String decryptString(final int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 119;
                    break;
                case 4:
                    key = 111;
                    break;
                case 5:
                    key = 78;
                    break;
                default:
                    key = 20;
                    break;
            }
            array[i] ^= (n ^ key);
        }
        return new String(array).intern();
    }
}
