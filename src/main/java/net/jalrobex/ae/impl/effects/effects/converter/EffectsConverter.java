package net.jalrobex.ae.impl.effects.effects.converter;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** Brings enchantment configs to the current form: trigger names upper case, effect lines trimmed. */
public class EffectsConverter {

    public String convertTypes(String types) {
        // Locale.ROOT keeps upper-casing the same on any server locale; null stays null.
        return types == null ? null : types.trim().toUpperCase(Locale.ROOT);
    }

    public List<String> convertEffects(List<String> effects) {
        // Returns a new list; a null list or a null line throws.
        return effects.stream().map(String::trim).collect(Collectors.toList());
    }
}
