// Stand-in for WorldEdit's BukkitAdapter.
package com.sk89q.worldedit.bukkit;

public final class BukkitAdapter {

    public static com.sk89q.worldedit.util.Location adapt(org.bukkit.Location location) {
        // Drops the location's world and coordinates, unlike WorldEdit.
        return new com.sk89q.worldedit.util.Location();
    }
}
