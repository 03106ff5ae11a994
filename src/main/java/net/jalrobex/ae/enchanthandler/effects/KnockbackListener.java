/*
 * Marks living entities by UUID in a shared set for one tick and cancels Paper's
 * knockback-by-entity event for a marked entity, each mark being used up by its first such event.
 */
package net.jalrobex.ae.enchanthandler.effects;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.jalrobex.ae.Core;

import com.destroystokyo.paper.event.entity.EntityKnockbackByEntityEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** On Paper: cancels the knockback that follows a hit, for the entities marked in this tick. */
public class KnockbackListener implements Listener {

    /**
     * Static and shared by every caller; as a set, marking the same entity twice within a tick
     * keeps one entry.
     */
    private static final Set<UUID> cancelled = new HashSet<>();

    public static void cancelKnockback(LivingEntity entity) {
        UUID uuid = entity.getUniqueId();
        cancelled.add(uuid);
        // runTask runs the removal on the next server tick, so an unused mark is dropped then; if
        // the event already removed it, this removal does nothing.
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> cancelled.remove(uuid));
    }

    @EventHandler(ignoreCancelled = true)
    public void onKnockback(EntityKnockbackByEntityEvent event) {
        // remove returns true only for a marked entity, so one mark cancels one knockback; with
        // ignoreCancelled, events already cancelled skip this handler and leave the mark to the
        // scheduled removal.
        if (cancelled.remove(event.getEntity().getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
