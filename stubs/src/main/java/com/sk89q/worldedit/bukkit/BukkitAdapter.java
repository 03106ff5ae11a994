// Stand-in for WorldEdit's BukkitAdapter.
package com.sk89q.worldedit.bukkit;

public final class BukkitAdapter {

    private BukkitAdapter() {
    }

    public static com.sk89q.worldedit.util.Location adapt(org.bukkit.Location location) {
        String world = location.getWorld() == null ? null : location.getWorld().getName();
        return new com.sk89q.worldedit.util.Location(world, location.getX(), location.getY(), location.getZ());
    }
}
