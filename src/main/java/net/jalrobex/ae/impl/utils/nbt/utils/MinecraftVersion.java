/*
 * Turns the Bukkit version string into a number and caches it for as long as that string stays the
 * same.
 */
package net.jalrobex.ae.impl.utils.nbt.utils;

import org.bukkit.Bukkit;

/** The server's Minecraft version as a number: 1.8 is 180, 1.9 is 190, 1.12 is 1120, 1.16 is 1160. */
public final class MinecraftVersion {

    private static String parsedVersion;
    private static int versionNumber;

    private MinecraftVersion() {
    }

    public static int getVersionNumber() {
        String version = Bukkit.getBukkitVersion();
        if (!version.equals(parsedVersion)) {
            int end = version.indexOf('-');
            String[] parts = (end < 0 ? version : version.substring(0, end)).split("\\.");
            // Major digits, minor digits and a zero: "1.16.5-R0.1-SNAPSHOT" is cut at the dash to
            // "1.16.5", giving "1" + "16" + "0" = 1160.
            versionNumber = Integer.parseInt(parts[0] + parts[1] + "0");
            parsedVersion = version;
        }
        return versionNumber;
    }

    /** From 1.13 on (the flattened material names). */
    public static boolean isNew() {
        return getVersionNumber() >= 1130;
    }

    public static boolean isPaper() {
        return Bukkit.getVersion().contains("Paper");
    }
}
