/*
 * Drops a 7 by 7 grid of falling blocks of a chosen material five blocks above a target, then
 * hurts nearby players and clears the placed block when each one lands. executeEffect spawns the
 * blocks, tags each with the damage under the metadata key strings[0] and records it in the blocks
 * list. onFallingBlockLand acts only on entities in that list and removes each one as it lands.
 * Because the list belongs to the instance, only the instance that spawned a block handles its
 * landing.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnBlocksEffect extends AdvancedEffect {
    /**
     * Falling blocks spawned here that have not landed yet; an entry leaves only when its landing
     * event arrives.
     */
    private final List<FallingBlock> blocks = new ArrayList<>();
    private static final String[] strings;
    public SpawnBlocksEffect(JavaPlugin javaPlugin) {
        // strings[0] is left out here because it serves as the metadata key.
        super(javaPlugin, SpawnBlocksEffect.strings[1], SpawnBlocksEffect.strings[3], SpawnBlocksEffect.strings[2]);
        addArgument(0, Material.class);
        addArgument(1, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        // Entity targets are raised one block, so for feet at y 64 the grid spawns at y 70.
        return executeEffect(task, target.getLocation().add(0, 1, 0), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location target, String[] args) {
        // If getFlowFlags returns non-null, both loops stop before anything spawns and the method
        // still returns true.
        final int[] flags = ApplyPotionEffect.getFlowFlags();
        if (args.length < 2) return false;
        Material material = ASManager.getMaterial(args[0]);
        // An unknown material name fails the effect before any block spawns.
        if (material == null) return false;
        int damage = ASManager.parseInt(args[1]);
        Block spawnCenter = target.getBlock().getRelative(0, 5, 0);

        // x and z each run from -3 to 3, giving 49 blocks; for a target block at (10,70,20) the
        // corners are (7,75,17) and (13,75,23).
        for (int x = -3; x <= 3; x++) {
            if (flags != null) {
                return true;
            }
            for (int z = -3; z <= 3; z++) {
                if (flags != null) {
                    break;
                }
                Block spawnBlock = spawnCenter.getRelative(x, 0, z);
                FallingBlock fallingBlock = spawnBlock.getWorld().spawnFallingBlock(spawnBlock.getLocation(), material.createBlockData());
                // The block yields no item if it breaks instead of landing.
                fallingBlock.setDropItem(false);
                fallingBlock.setMetadata(strings[0], new FixedMetadataValue(EffectsHandler.getInstance(), damage));
                blocks.add(fallingBlock);
            }
            if (flags != null) break;
        }
        return true;
    }

    /**
     * LOW priority runs before normal listeners, and ignoreCancelled skips events that another
     * listener has already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onFallingBlockLand(EntityChangeBlockEvent e) {
        if (!(e.getEntity() instanceof FallingBlock)) return;
        FallingBlock block = (FallingBlock) e.getEntity();
        // Falling blocks this instance did not spawn are ignored.
        if (!blocks.contains(block)) return;

        // Removing the block first keeps landed entities out of the list.
        blocks.remove(block);

        Block landedBlock = e.getBlock();
        if (block.hasMetadata(strings[0])) {
            // The search reaches one block each way from the landed block's location; each player
            // found takes the stored damage, with the falling block as the damager.
            landedBlock.getWorld().getNearbyEntities(landedBlock.getLocation(), 1, 1, 1).stream()
                    .filter(entity -> entity instanceof Player).forEach(hit -> {
                        int damage = block.getMetadata(strings[0]).get(0).asInt();
                        ((Player) hit).damage(damage, block);
                    });
        }
        // The event is not cancelled, so the block is placed and then reset to air after a delay
        // of 2 through SchedulerUtils.
        SchedulerUtils.runTaskLater(() -> {
            landedBlock.setType(Material.AIR);
        }, 2L);
    }

    // Decodes the packed string table, which is stored in two parts
    static {
        // There are four slots because entries from both packed segments are written in order into
        // one array.
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\t';
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            offset++;
            String value = decodeString(62, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            // The char after each chunk gives the length of the next one, and offset++ at the top
            // of the loop skips that length char.
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // Once the first segment runs out, state is reset for the second, which starts with a
            // chunk length of 22; when that one runs out too, the loop ends.
            secondPart = true;
            packed = "";
            length = "".length();
            chunkLength = '\u0016';
            offset = -1;
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // Single-character chunks get an extra XOR with 3 before decodeString runs.
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 3;
                    break;
            }
            // mask is chosen by i % 7, so with key 62 index 0 XORs by 62 ^ 56 = 6.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
