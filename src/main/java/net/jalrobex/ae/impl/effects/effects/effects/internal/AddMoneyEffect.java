/*
 * Pays a player the amount in the first argument through the economy registered under "VAULT".
 * Non-player targets, a missing argument and an economy that is not registered each return false
 * with nothing paid.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddMoneyEffect extends AdvancedEffect {

    /** The money economy, named after its class VaultEconomy. */
    private static final String ECONOMY = "VAULT";

    public AddMoneyEffect(JavaPlugin plugin) {
        super(plugin, "ADD_MONEY", "", "");
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        if (args.length < 1) return false;

        // The economy is looked up on every run rather than kept in a field. A null result means
        // no economy under that key is available at that moment.
        AdvancedEconomy econ = EffectsHandler.getEconomyHandler().getEcon(ECONOMY);
        if (econ == null)
            return false;

        // Double.parseDouble throws NumberFormatException on a non-numeric argument before any
        // money moves.
        econ.giveUser((Player) entity, Double.parseDouble(args[0]));
        return true;
    }
}
