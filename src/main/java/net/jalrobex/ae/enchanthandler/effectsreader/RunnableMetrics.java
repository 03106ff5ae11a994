/*
 * Keeps one static AdvancedEffect array, null until setEffectTable stores it; the getter hands
 * back that same array, not a copy.
 */
package net.jalrobex.ae.enchanthandler.effectsreader;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class RunnableMetrics {

    private static AdvancedEffect[] effectTable;

    public static AdvancedEffect[] getEffectTable() {
        return effectTable;
    }

    public static void setEffectTable(AdvancedEffect[] effectTable) {
        RunnableMetrics.effectTable = effectTable;
    }
}
