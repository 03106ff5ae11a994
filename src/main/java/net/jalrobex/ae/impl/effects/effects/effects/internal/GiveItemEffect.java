/*
 * Registers GIVE_ITEM, which gives a player a stack of the material named by the first argument.
 * An optional second argument sets the amount, which defaults to 1.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GiveItemEffect extends AdvancedEffect {

    public GiveItemEffect(JavaPlugin plugin) {
        super(plugin, "GIVE_ITEM", "", "");
        addArgument(0, Material.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Only players can receive the item; any other entity makes the effect fail.
        if (!(entity instanceof Player)) return false;
        if (args.length < 1) return false;

        int amount = 1;
        if (args.length >= 2)
            amount = ASManager.parseInt(args[1]);

        // A zero or negative amount counts as success with nothing given, e.g. args {STONE, 0}
        // returns true.
        if (amount <= 0) return true;

        ItemStack item = ASManager.matchMaterial(args[0], amount, 0);
        // If ASManager.isValid rejects the matched stack, the effect fails and nothing is given.
        if (!ASManager.isValid(item)) return false;

        ASManager.giveItem((Player) entity, item);
        return true;
    }
}
