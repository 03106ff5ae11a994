package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Breaks the block at the location (by default the block of the action), dropping what the used item would;
 * a block of a banned material is left alone.
 */
public class BreakBlockEffect extends AdvancedEffect {

    public BreakBlockEffect(JavaPlugin plugin) {
        super(plugin, "BREAK_BLOCK", "", "");
        setBlockEffect(true);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        Block block = location.getBlock();
        // Air and banned materials still return true: a skipped block does not make the effect
        // misfit.
        if (ASManager.isAir(block)
                || ASManager.contains(block.getType().name(), SettingValues.getBannedMaterials())) return true;

        LivingEntity main = task.getBuilder().getMain();
        // Protection is checked only when a player is behind the action.
        if (main instanceof Player && !EffectsHandler.getProtection().canBreak(location, (Player) main, task)) {
            return true;
        }
        // Drops follow the used item, as breaking the block with that tool would.
        block.breakNaturally(task.getBuilder().getItem());
        return true;
    }
}
