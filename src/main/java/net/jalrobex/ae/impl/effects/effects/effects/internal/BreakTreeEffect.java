/*
 * Finds the logs joined to the starting block breadth first, looking at all 26 neighbours
 * including diagonals, and stops once MAX_LOGS blocks are collected. It then breaks each found log
 * with the action's item, skipping banned materials and blocks the player may not break. A start
 * block that is not a log breaks nothing, yet still returns true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Fells the tree: breaks every log joined to the log at the location (by default the block of the action), but
 * those of a banned material.
 */
public class BreakTreeEffect extends AdvancedEffect {

    /**
     * Caps how many blocks the search collects, so a large mass of joined logs is not scanned
     * without end.
     */
    private static final int MAX_LOGS = 200;

    public BreakTreeEffect(JavaPlugin plugin) {
        super(plugin, "BREAK_TREE", "", "");
        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        Block start = location.getBlock();
        // Returns true even when nothing breaks, so the action does not treat this as a failure.
        if (!isLog(start.getType())) return true;

        // The LinkedHashSet drops duplicates and keeps the order of discovery, so logs break from
        // the start block outward.
        Set<Block> logs = new LinkedHashSet<>();
        logs.add(start);
        Deque<Block> queue = new ArrayDeque<>(logs);
        while (!queue.isEmpty() && logs.size() < MAX_LOGS) {
            Block log = queue.poll();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        Block next = log.getRelative(x, y, z);
                        // add returns false for a block already found, so no block is queued
                        // twice. The size check inside the loop stops collection at exactly 200.
                        if (logs.size() < MAX_LOGS && isLog(next.getType()) && logs.add(next)) {
                            queue.add(next);
                        }
                    }
                }
            }
        }

        LivingEntity main = task.getBuilder().getMain();
        for (Block log : logs) {
            // Skipped logs still count toward the 200 cap. The && binds tighter than ||, so only
            // players are checked for protection.
            if (ASManager.contains(log.getType().name(), SettingValues.getBannedMaterials())
                    || main instanceof Player && !EffectsHandler.getProtection().canBreak(log.getLocation(), (Player) main, task)) {
                continue;
            }
            log.breakNaturally(task.getBuilder().getItem());
        }
        return true;
    }

    private static boolean isLog(Material material) {
        // Matches by name suffix: OAK_LOG, STRIPPED_OAK_LOG and CRIMSON_STEM all count as logs.
        return material.name().endsWith("_LOG") || material.name().endsWith("_STEM");
    }
}
