/*
 * Temporarily turns liquid blocks under a moving player into obsidian and later restores them.
 * executeEffect accepts only permanent builders and adds or removes the entity's UUID in
 * activatedUsers. onMove filters move events against that set and passes the destination to
 * scanBlocks, which collects blocks around the spot below the feet and hands them to checkAndSet.
 * checkAndSet filters the blocks, tags them with metadata, swaps them to obsidian and has
 * removeBlockLater schedule the restore. Pending restores are kept in the static removalTasks map
 * so that clearQueue can cancel them and apply them at once.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.Pair;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class LavaWalkerEffect extends AdvancedEffect {

    /**
     * Holds the UUIDs of entities whose permanent effect is active. It is per instance, and
     * membership is the final gate in onMove.
     */
    private final HashSet<UUID> activatedUsers = new HashSet<>();
    /**
     * Static and keyed by scheduler task id. The value holds the exact array later passed to
     * setType, so each restore task can find its own entry by reference.
     */
    private final static Map<Integer, Pair<Block[], Material>> removalTasks = new HashMap<>(); // taskId, blocks, previousMaterial
    private static final String[] encodedStrings;
    
    public LavaWalkerEffect(JavaPlugin plugin) {
        super(plugin, encodedStrings[7], encodedStrings[8], encodedStrings[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        // onMove acts only while the UUID stays in the set. A non-permanent builder therefore logs
        // a warning and reports failure.
        if (!task.getBuilder().isPermanent()) {
            warn(this.getName() + encodedStrings[0]);
            return false;
        }
        // The same call handles removal. A removed builder drops the UUID; otherwise the UUID is
        // added, and adding it twice changes nothing because this is a set.
        if (task.getBuilder().isRemoved()) {
            activatedUsers.remove(entity.getUniqueId());
            return true;
        }
        activatedUsers.add(entity.getUniqueId());
        return true;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        // The cheapest checks come first, so an empty set returns before any block lookups.
        if (activatedUsers.isEmpty()) {
            return;
        }
        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) {
            return;
        }
        if (e.getPlayer().isFlying()) {
            return;
        }
        // Only moves into a different block trigger a scan. For example, going from x 10.2 to 10.8
        // stays in block 10 and returns here.
        if (e.getFrom().getBlock().equals(e.getTo().getBlock())) {
            return;
        }

        if (ASManager.sameBlock(e.getFrom(), e.getTo())) {
            return;
        }
        if (!activatedUsers.contains(e.getPlayer().getUniqueId())) {
            return;
        }
        scanBlocks(e.getPlayer(), e.getTo());
    }

    private void scanBlocks(Player player, Location loc) {
        // The clone is needed because Location.subtract changes the location in place. Without it,
        // the event's own destination would move down one block.
        Location location = loc.clone().subtract(0, 1, 0);

        Block block = location.getBlock();
        List<Block> blockList = new ArrayList<>();

        int range = 2;

        if (range <= 2) {
            // This gathers five blocks in a plus shape: the block under the feet and its north,
            // east, south and west neighbours, without diagonals.
            blockList.add(block);
            blockList.add(block.getRelative(BlockFace.NORTH));
            blockList.add(block.getRelative(BlockFace.EAST));
            blockList.add(block.getRelative(BlockFace.SOUTH));
            blockList.add(block.getRelative(BlockFace.WEST));
        } else {
            int bx = location.getBlockX();
            int by = location.getBlockY();
            int bz = location.getBlockZ();
            World world = location.getWorld();
            int rangeSquared = range * range;
            for (int x = bx - range; x <= bx + range; x++) {
                for (int z = bz - range; z <= bz + range; z++) {
                    int distance = (bx - x) * (bx - x)
                            + (bz - z) * (bz - z);
                    if (distance <= rangeSquared) {
                        blockList.add(world.getBlockAt(x, by, z));
                    }
                }
            }
        }

        checkAndSet(player, blockList, encodedStrings[5]);
    }

    private void checkAndSet(Player player, List<Block> list, String material) {
        // With the factions hook enabled, the player's land relation must match one of three table
        // strings, ignoring case. Any other relation leaves every block untouched.
        if (HooksHandler.isEnabled(HookPlugin.FACTIONS)) {
            String landRelationShip = ((FactionsPluginHook) HooksHandler.getHook(HookPlugin.FACTIONS)).getRelationOfLand(player);

            if (!landRelationShip.equalsIgnoreCase(encodedStrings[4]) &&
                    !landRelationShip.equalsIgnoreCase(encodedStrings[1]) &&
                    !landRelationShip.equalsIgnoreCase(encodedStrings[3])) {
                return;
            }
        }

        // A block is kept only if it is liquid, its material name ends with the given suffix, its
        // legacy data is 0, and protection lets this player break it. removeIf edits the list in
        // place.
        list.removeIf(block -> !block.isLiquid() || !block.getType().name().endsWith(material) || block.getData() != 0 || !EffectsHandler.getProtection().canBreak(block.getLocation(), player, null));

        if (list.isEmpty()) return;

        // The metadata is owned by the plugin instance, so removeBlockLater can remove the same
        // key with the same owner.
        list.forEach(block -> block.setMetadata(encodedStrings[6], new FixedMetadataValue(EffectsHandler.getInstance(), true)));

        Block[] blocks = list.toArray(new Block[0]);
        // The restore material is read from the first surviving block before the obsidian swap, so
        // the whole batch goes back to that one type. Reading it after setType would return
        // obsidian.
        removeBlockLater(blocks, list.get(0).getType());
        ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(Material.OBSIDIAN, blocks);
    }


    private void removeBlockLater(Block[] blocks, Material material) {
        // The task runs after 100 ticks, which is 5 seconds at 20 ticks per second. It removes its
        // map entry by array identity, restores the material in the first block's world and clears
        // the metadata.
        int taskId = Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            removalTasks.values().removeIf(pair -> pair.getKey() == blocks);
            ReallyFastBlockHandler.getForWorld(blocks[0].getWorld()).setType(material, blocks);
            for (Block block : blocks) {
                block.removeMetadata(encodedStrings[6], EffectsHandler.getInstance());
            }
        }, 100L).getTaskId();
        // The id exists only once runTaskLater returns. The task runs on a later tick, so this put
        // always happens before the task's own removal.
        removalTasks.put(taskId, new Pair<>(blocks, material));
    }

    /**
     * Cancels each pending restore task and applies its restore right away, using the world of
     * each batch's first block.
     */
    public static void clearQueue() {
        removalTasks.forEach((taskId, pair) -> {
            Bukkit.getScheduler().cancelTask(taskId);
            ReallyFastBlockHandler.getForWorld(pair.getKey()[0].getWorld()).setType(pair.getValue(), pair.getKey());
        });
    }

    // Turns a segment into chars; a single-char segment is also xored with a fixed mask.
    private static char[] toXorChars(String raw) {
        // toCharArray returns a new array, so the in-place rewrite never touches the source
        // string.
        char[] arr = raw.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 0x45);
        }
        return arr;
    }

    // Xors each char with the key and a position-dependent value.
    private static String decodeString(int key, char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            // The mask repeats every 7 positions. Character i is XORed with the key XOR the entry
            // for i mod 7; for example, i = 8 uses entry 1.
            data[i] = (char) (data[i] ^ (key ^ switch (i % 7) {
                case 0 -> 34;
                case 1 -> 5;
                case 2 -> 35;
                case 3 -> 76;
                case 4 -> 64;
                case 5 -> 24;
                default -> 69;
            }));
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(data).intern();
    }

    // Builds the string table from two length-prefixed literals, each with its own key.
    static {
        String[] parts = new String[9];
        int idx = 0;
        String a = "";
        int aLen = a.length();
        int p = -1;
        char step = 38;
        p++;
        String seg = a.substring(p, p + step);
        parts[idx++] = decodeString(120, toXorChars(seg));
        p += step;
        while (p < aLen) {
            step = a.charAt(p);
            p++;
            seg = a.substring(p, p + step);
            parts[idx++] = decodeString(120, toXorChars(seg));
            p += step;
        }
        a = "";
        aLen = a.length();
        step = 11;
        p = -1;
        p++;
        seg = a.substring(p, p + step);
        parts[idx++] = decodeString(56, toXorChars(seg));
        p += step;
        while (p < aLen) {
            step = a.charAt(p);
            p++;
            seg = a.substring(p, p + step);
            parts[idx++] = decodeString(56, toXorChars(seg));
            p += step;
        }
        encodedStrings = parts;
    }
}
