/*
 * Subclasses say which blocks surround a location, and they may widen matches. executeEffect only
 * adds or removes the player in activatedUsers, and only for permanent actions. The changes happen
 * in onMove: when an activated player who is not a spectator and not flying steps into a new
 * block, each nearby matching block that the player may break becomes `to`. A task then sets those
 * blocks back to `from` 100 ticks later. The static removalTasks map holds every pending restore
 * task across all walker subclasses, so clearQueue can undo them all at once.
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

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** While permanent, the blocks of one type that the moving player meets turn to another type for 100 ticks. */
abstract class BlockWalkerEffect extends AdvancedEffect {

    /**
     * This map is static, so restores from every walker subclass share it. An entry lives from
     * scheduling until its task runs or clearQueue handles it.
     */
    private static final Map<Integer, Pair<Block[], Material>> removalTasks = new HashMap<>(); // taskId, blocks, previousMaterial

    /**
     * Each subclass instance keeps its own set of activated players.
     */
    private final HashSet<UUID> activatedUsers = new HashSet<>();
    private final Material from;
    private final Material to;

    BlockWalkerEffect(JavaPlugin plugin, String name, Material from, Material to) {
        super(plugin, name, "", "");
        this.from = from;
        this.to = to;
    }

    /** The blocks that may change when the player moves to the location. */
    abstract List<Block> getBlocks(Location location);

    /** Whether the block is one that changes. */
    boolean matches(Block block) {
        // By default only blocks of exactly the `from` material change, and that is also the
        // material the restore task puts back.
        return block.getType() == from;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        // A timed or one-shot action cannot switch this on. It logs a warning and returns false.
        if (!task.getBuilder().isPermanent()) {
            warn("works as a permanent effect only");
            return false;
        }
        if (task.getBuilder().isRemoved()) {
            activatedUsers.remove(entity.getUniqueId());
            return true;
        }
        activatedUsers.add(entity.getUniqueId());
        return true;
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        // The cheap checks run first, so most moves return before any blocks are looked up; an
        // empty set skips every move.
        if (activatedUsers.isEmpty()) return;
        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        if (e.getPlayer().isFlying()) return;
        // Moves within the same block are ignored, so each block crossing is handled once.
        if (ASManager.sameBlock(e.getFrom(), e.getTo())) return;
        if (!activatedUsers.contains(e.getPlayer().getUniqueId())) return;

        Player player = e.getPlayer();
        // The subclass's list is copied, so removeIf works on a private list and never changes or
        // fails on the original.
        List<Block> list = new ArrayList<>(getBlocks(e.getTo()));
        list.removeIf(block -> !matches(block)
                || !EffectsHandler.getProtection().canBreak(block.getLocation(), player, null));
        if (list.isEmpty()) return;

        Block[] blocks = list.toArray(new Block[0]);
        // Every changed block is restored to `from`, not to each block's own earlier state.
        removeBlockLater(blocks, from);
        ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(to, blocks);
    }

    private static void removeBlockLater(Block[] blocks, Material material) {
        // A one-element array lets the lambda read the task id, which is only known after
        // runTaskLater returns. The task runs 100 ticks later, so the id is stored well before the
        // lambda reads it.
        int[] taskId = new int[1];
        taskId[0] = Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            removalTasks.remove(taskId[0]);
            // All blocks come from one move, and the list is never empty, so the first block's
            // world is the world of all of them.
            ReallyFastBlockHandler.getForWorld(blocks[0].getWorld()).setType(material, blocks);
        }, 100L).getTaskId();
        removalTasks.put(taskId[0], new Pair<>(blocks, material));
    }

    /** Puts back at once every block that the walkers have changed. */
    public static void clearQueue() {
        // Each pending task is cancelled before its blocks are restored, so none of them runs
        // later and changes the map during this loop.
        removalTasks.forEach((taskId, pair) -> {
            Bukkit.getScheduler().cancelTask(taskId);
            ReallyFastBlockHandler.getForWorld(pair.getKey()[0].getWorld()).setType(pair.getValue(), pair.getKey());
        });
        removalTasks.clear();
    }
}
