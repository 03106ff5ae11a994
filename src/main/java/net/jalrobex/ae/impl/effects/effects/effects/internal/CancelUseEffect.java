/*
 * Looks at the action's event: an interaction gets its item use denied, a consume event is
 * cancelled, and any other event returns false.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.plugin.java.JavaPlugin;

/** Stops the use of the item: an interaction with it, or eating or drinking it. */
public class CancelUseEffect extends AdvancedEffect {

    public CancelUseEffect(JavaPlugin plugin) {
        super(plugin, "CANCEL_USE", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        Event event = task.getBuilder().getEvent();
        if (event instanceof PlayerInteractEvent) {
            ((PlayerInteractEvent) event).setUseItemInHand(Event.Result.DENY);
            return true;
        }
        if (event instanceof PlayerItemConsumeEvent) {
            ((PlayerItemConsumeEvent) event).setCancelled(true);
            return true;
        }
        // Returns false for any other event type, since there is no use to stop.
        return false;
    }
}
