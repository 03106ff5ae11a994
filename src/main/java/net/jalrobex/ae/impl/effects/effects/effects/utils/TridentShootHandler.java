/*
 * Listens for trident launches and stores a copy of the launching entity's trident item by UUID in
 * a static map, which getItem reads. Each throw replaces the previous entry for that shooter, and
 * entries are never removed.
 */
package net.jalrobex.ae.impl.effects.effects.effects.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/** Remembers the trident item each entity last threw, so hits by the trident can roll that item's enchantments. */
public class TridentShootHandler implements Listener {

    /**
     * Shared by all instances; it holds one entry per shooter, the latest throw.
     */
    private static final Map<UUID, ItemStack> thrownTridents = new HashMap<>();

    /**
     * Returns null if this shooter has no recorded throw.
     */
    public static ItemStack getItem(UUID shooter) {
        return thrownTridents.get(shooter);
    }

    /**
     * MONITOR with ignoreCancelled records only throws that go ahead, after other listeners have
     * run.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTridentLaunch(ProjectileLaunchEvent e) {
        if (!(e.getEntity() instanceof Trident) || !(e.getEntity().getShooter() instanceof LivingEntity)) {
            return;
        }
        LivingEntity shooter = (LivingEntity) e.getEntity().getShooter();
        EntityEquipment equipment = shooter.getEquipment();
        if (equipment == null) {
            return;
        }
        // The main hand is checked first; the off hand is used only when the main hand holds no
        // trident.
        ItemStack item = equipment.getItemInMainHand();
        if (item.getType() != Material.TRIDENT) {
            item = equipment.getItemInOffHand();
        }
        if (item.getType() == Material.TRIDENT) {
            // A clone is stored so that later changes to the held stack do not alter the record.
            thrownTridents.put(shooter.getUniqueId(), item.clone());
        }
    }
}
