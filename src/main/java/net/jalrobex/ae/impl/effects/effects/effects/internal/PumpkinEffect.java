/*
 * Swaps the entity's helmet for a carved pumpkin and stores the old helmet by UUID in helmets. A
 * delayed task or the player's quit calls restoreHelmet, which takes the stored helmet out of the
 * map and either re-equips it or drops it. The map entry marks an active effect, so a second
 * trigger while one is running neither replaces the stored helmet nor schedules another restore.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Puts a carved pumpkin on the entity's head for a number of ticks, then gives the helmet back. */
public class PumpkinEffect extends AdvancedEffect {

    /**
     * Holds the original helmet for each entity currently wearing the pumpkin; the value may be
     * null or air.
     */
    private final Map<UUID, ItemStack> helmets = new HashMap<>();

    public PumpkinEffect(JavaPlugin plugin) {
        super(plugin, "PUMPKIN", "", "");
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (args.length < 1) return false;

        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null) return false;

        UUID uuid = entity.getUniqueId();
        // If a pumpkin is already on, returning here keeps the first saved helmet, so the pumpkin
        // is never stored as the helmet to give back.
        if (helmets.containsKey(uuid)) return true;

        helmets.put(uuid, equipment.getHelmet());
        equipment.setHelmet(new ItemStack(Material.CARVED_PUMPKIN));
        SchedulerUtils.runTaskLater(() -> restoreHelmet(entity), ASManager.parseInt(args[0]));
        return true;
    }

    private void restoreHelmet(LivingEntity entity) {
        // containsKey is used because the stored helmet can be null. Whichever of the quit handler
        // and the delayed task runs first restores the helmet, and the other finds no entry.
        if (!helmets.containsKey(entity.getUniqueId())) return;

        ItemStack helmet = helmets.remove(entity.getUniqueId());
        EntityEquipment equipment = entity.getEquipment();
        // A dead or removed entity cannot take the helmet back, so a non-empty helmet is dropped
        // at its location instead and an empty one is discarded.
        if (equipment != null && entity.isValid()) {
            equipment.setHelmet(helmet);
        } else if (helmet != null && helmet.getType() != Material.AIR) {
            entity.getWorld().dropItemNaturally(entity.getLocation(), helmet);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        restoreHelmet(e.getPlayer());
    }
}
