/*
 * Checks the action's event type in turn. Death drops are given and then cleared from the event.
 * Block drops come from the action's DropsHandler and are run through process before being given.
 * A caught item entity is processed, given and removed. Any other event, a fish event that caught
 * no item, or a non-player entity fails the effect.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DropsHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Puts the drops of a kill, a broken block or a catch straight into the player's inventory. A block's drops are
 * taken from the action's drops as the drops settings have changed them so far.
 */
public class TpDropsEffect extends AdvancedEffect {

    public TpDropsEffect(JavaPlugin plugin) {
        super(plugin, "TP_DROPS", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;

        Player player = (Player) entity;
        Event event = task.getBuilder().getEvent();
        DropsHandler drops = task.getBuilder().getDrops();
        // The death event's own drop list is used, so clearing it afterwards stops those items
        // from also landing on the ground.
        if (event instanceof EntityDeathEvent) {
            for (ItemStack drop : ((EntityDeathEvent) event).getDrops()) {
                ASManager.giveItem(player, drop);
            }
            ((EntityDeathEvent) event).getDrops().clear();
            return true;
        }
        if (event instanceof BlockBreakEvent) {
            // The flag is set on the handler's settings before any process call below.
            drops.getSettings().setBreakBlocks(true);
            // Each list is emptied in place once its items are given, so a later pass over the
            // handler's drops finds nothing left.
            for (List<ItemStack> items : drops.getDrops().values()) {
                for (ItemStack item : items) {
                    ASManager.giveItem(player, drops.process(item));
                }
                items.clear();
            }
            return true;
        }
        // getCaught can be null or an entity that is not an item; only an Item entity is taken.
        if (event instanceof PlayerFishEvent && ((PlayerFishEvent) event).getCaught() instanceof Item) {
            Item caught = (Item) ((PlayerFishEvent) event).getCaught();
            ASManager.giveItem(player, drops.process(caught.getItemStack()));
            // The caught entity is removed so the player does not receive the item twice, once in
            // the inventory and once as the entity.
            caught.remove();
            return true;
        }
        return false;
    }
}
