package net.jalrobex.ae.impl.effects.effects.mechanics.protection;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/** A protection check; true allows the break or attack. */
public interface ProtectionType {

    String getName();

    /**
     * The location is the block the effect would break there.
     */
    boolean canBreak(Player player, Location location, ExecutionTask task);

    /**
     * Only player-against-player attacks are checked here.
     */
    boolean canAttack(Player player, Player target, ExecutionTask task);
}
