/*
 * Fills a line with values: first each key and value the execution's builder holds, replaced as
 * literal text, then each custom variable wrapped in percent signs.
 */
package net.jalrobex.ae.impl.effects.effects.variables;

import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import org.bukkit.entity.LivingEntity;

/** Replaces the action's own variables (the trigger's) and the custom variables in a line or condition. */
public class Variables {

    public static String replaceVariables(String line, LivingEntity entity, LivingEntity other, ActionExecution execution) {
        // A null execution skips the builder's variables; custom variables are still replaced.
        if (execution != null) {
            for (Map.Entry<String, String> variable : execution.getBuilder().getVariables().entrySet()) {
                line = line.replace(variable.getKey(), variable.getValue());
            }
        }
        // Custom variables run second, so a builder value that contains %name% is also filled. For
        // example, key "hits" with value "3" turns "%hits% hits" into "3 hits".
        for (Map.Entry<String, String> variable : DynamicVariable.getCustomVariables().entrySet()) {
            line = line.replace("%" + variable.getKey() + "%", variable.getValue());
        }
        return line;
    }
}
