package net.jalrobex.ae.impl.effects.effects.reader;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;

/** A source of abilities for an action; null or an empty list when it has none. */
public interface AbilitiesReader {

    /**
     * Callers must check for null before iterating, since a source without abilities may return
     * it.
     */
    List<AdvancedAbility> getRawAbilities(ActionExecutionBuilder builder);
}
