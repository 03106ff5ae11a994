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
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** While permanent, cobwebs the player walks into are cleared for 100 ticks. */
public class WebWalkerEffect extends AdvancedEffect {

    private final HashSet<UUID> activatedUsers = new HashSet<>();
    private static final Map<Integer, Pair<Block[], Material>> removalTasks = new HashMap<>(); // taskId, blocks, previousMaterial

    public WebWalkerEffect(JavaPlugin plugin) {
        super(plugin, "WEB_WALKER", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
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
        if (activatedUsers.isEmpty()) return;
        if (e.getPlayer().getGameMode() == GameMode.SPECTATOR) return;
        if (e.getPlayer().isFlying()) return;
        if (ASManager.sameBlock(e.getFrom(), e.getTo())) return;
        if (!activatedUsers.contains(e.getPlayer().getUniqueId())) return;

        Player player = e.getPlayer();
        Block feet = e.getTo().getBlock();
        List<Block> list = new ArrayList<>();
        list.add(feet);
        list.add(feet.getRelative(BlockFace.UP));

        list.removeIf(block -> block.getType() != Material.COBWEB
                || !EffectsHandler.getProtection().canBreak(block.getLocation(), player, null));
        if (list.isEmpty()) return;

        Block[] blocks = list.toArray(new Block[0]);
        removeBlockLater(blocks, Material.COBWEB);
        ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(Material.AIR, blocks);
    }

    private void removeBlockLater(Block[] blocks, Material material) {
        int[] taskId = new int[1];
        taskId[0] = Bukkit.getScheduler().runTaskLater(EffectsHandler.getInstance(), () -> {
            removalTasks.remove(taskId[0]);
            ReallyFastBlockHandler.getForWorld(blocks[0].getWorld()).setType(material, blocks);
        }, 100L).getTaskId();
        removalTasks.put(taskId[0], new Pair<>(blocks, material));
    }

    /** Puts all cleared cobwebs back at once. */
    public static void clearQueue() {
        removalTasks.forEach((taskId, pair) -> {
            Bukkit.getScheduler().cancelTask(taskId);
            ReallyFastBlockHandler.getForWorld(pair.getKey()[0].getWorld()).setType(pair.getValue(), pair.getKey());
        });
        removalTasks.clear();
    }
}
