// Stand-in for the Bukkit API's World.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * World members the plug-in calls; getBlockAt(Location) floors each coordinate to the block
 * holding it, so x = -0.5 gives block -1.
 */
public interface World {

    String getName();

    Block getBlockAt(int x, int y, int z);

    default Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    List<BlockPopulator> getPopulators();

    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

    RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, double raySize,
            Predicate<Entity> filter);

    Entity spawnEntity(Location location, EntityType type);

    <T extends Entity> T spawn(Location location, Class<T> clazz);

    Arrow spawnArrow(Location location, Vector direction, float speed, float spread);

    FallingBlock spawnFallingBlock(Location location, BlockData data);

    Item dropItem(Location location, ItemStack item);

    Item dropItemNaturally(Location location, ItemStack item);

    <T> void playEffect(Location location, Effect effect, T data);

    void playSound(Location location, Sound sound, float volume, float pitch);

    void strikeLightningEffect(Location location);

    boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra);
}
