/*
 * Registers REMOVE_ARMOR, which walks the entity's armour slots through ArmorType and clears each
 * filled slot. It tells ArmorWearTrigger about each change and returns the piece to a player's
 * inventory or drops it at a non-player's location. It ignores its arguments and always reports
 * success.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Map;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** Takes off every armour piece and gives it back to a player, or drops it. */
public class RemoveArmorEffect extends AdvancedEffect {

    public RemoveArmorEffect(JavaPlugin plugin) {
        super(plugin, "REMOVE_ARMOR", "", "");
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        for (Map.Entry<ArmorType, ItemStack> piece : ArmorType.getArmorContents(entity).entrySet()) {
            ItemStack removed = piece.getValue();
            // Empty slots fail ASManager.isValid and are skipped, so only real pieces are removed.
            if (!ASManager.isValid(removed)) continue;

            // The slot is cleared before the item is handed over.
            ArmorType.setArmorItem(entity, new ItemStack(Material.AIR), piece.getKey());
            // The slot is changed directly, so the trigger's record of worn armour is updated with
            // the old piece and air.
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(entity, removed, new ItemStack(Material.AIR), piece.getKey());

            // Players receive the piece through ASManager.giveItem; other entities have it dropped
            // where they stand.
            if (entity instanceof Player) {
                ASManager.giveItem((Player) entity, removed);
            } else {
                ASManager.dropItem(entity.getLocation(), removed);
            }
        }
        return true;
    }
}
