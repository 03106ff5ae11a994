/*
 * Fills in the level of the running ability, taken from the trailing digits of its name.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.VariableType;
import org.bukkit.entity.LivingEntity;

/** The level of the running ability: the digits that end its name ("enchant" + separator + level). */
public class EnchantLevelVariable extends VariableType {

    public EnchantLevelVariable() {
        super("%enchant level%");
    }

    @Override
    protected String getValue(LivingEntity entity, ExecutionTask task) {
        String name = task.getAbility().getName();
        int start = name.length();
        // Walks back over the trailing digits, e.g. "Frost12" stops at index 5.
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) {
            start--;
        }
        // "Frost12" gives "12"; a name with no trailing digit gives "0".
        return start == name.length() ? "0" : name.substring(start);
    }
}
