/*
 * Base for listeners that produce actions. The handlers create builders that point back to this
 * trigger, so buildAndExecute and ActionExecution read its enabled and combo flags on every call.
 * Combo counting is opt-in: addCombo and resetCombo do nothing unless comboEnabled is set, and
 * only then does an action get the %combo% variable.
 */
package net.jalrobex.ae.impl.effects.effects.actions;

import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.utils.Combo;
import org.bukkit.event.Listener;

/**
 * A Bukkit listener that turns an event into actions: for each rolled item its handler fills
 * {@link #executionBuilder()} and calls buildAndExecute. A disabled trigger runs nothing.
 */
public abstract class AdvancedTrigger implements Listener {

    private final String triggerName;
    private String description;
    /**
     * True by default; after setEnabled(false), each later buildAndExecute from this trigger
     * returns null.
     */
    private boolean enabled = true;
    private boolean comboEnabled;

    public AdvancedTrigger(String triggerName) {
        this.triggerName = triggerName;
    }

    protected ActionExecutionBuilder executionBuilder() {
        return new ActionExecutionBuilder(this);
    }

    protected void addCombo(UUID uuid) {
        if (comboEnabled) {
            Combo.addCombo(uuid);
        }
    }

    protected void resetCombo(UUID uuid) {
        if (comboEnabled) {
            Combo.endCombos(uuid);
        }
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isComboEnabled() {
        return comboEnabled;
    }

    public void setComboEnabled(boolean comboEnabled) {
        this.comboEnabled = comboEnabled;
    }
}
