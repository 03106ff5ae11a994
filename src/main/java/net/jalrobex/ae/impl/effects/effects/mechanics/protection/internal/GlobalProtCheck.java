package net.jalrobex.ae.impl.effects.effects.mechanics.protection.internal;

import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** The check every server gets: the other plug-ins' say through CheckAPI (fake break event or WorldGuard). */
public class GlobalProtCheck implements ProtectionType {

    @Override
    public String getName() {
        return "Global";
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        // Break decisions are left wholly to CheckAPI.
        return CheckAPI.canBreak(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        // This check never refuses an attack; other protection types decide that.
        return true;
    }
}
