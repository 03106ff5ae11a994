/*
 * Holds one parsed effect entry for an enchantment: its effect lines, a cooldown, the enchant name
 * and its level, all set once in the constructor.
 */
package net.jalrobex.ae.enchanthandler.effectsreader;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class Effect {

    /**
     * The list is kept as passed in, so changes the caller makes to it later show here too.
     */
    public final List<String> effects;
    private final double cooldown;
    public final String enchant;
    public final int level;

    public Effect(List<String> effects, double cooldown, String enchant, int level) {
        AdvancedEffect[] effectTable = RunnableMetrics.getEffectTable();
        this.effects = effects;
        this.cooldown = cooldown;
        this.enchant = enchant;
        this.level = level;
        if (AdvancedEffect.getFlagTable() != null) {
            RunnableMetrics.setEffectTable(new AdvancedEffect[3]);
        }
    }


}
