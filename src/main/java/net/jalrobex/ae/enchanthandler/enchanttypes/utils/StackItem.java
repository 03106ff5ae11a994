/*
 * Pairs an ItemStack with its RollItemType in public mutable fields; constructing one also
 * replaces AdvancedEffect's flags with a new one-element array whenever RollItemType.getMarker()
 * returns non-null.
 */
package net.jalrobex.ae.enchanthandler.enchanttypes.utils;

import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.inventory.ItemStack;

public class StackItem {
    public ItemStack item;
    public RollItemType rollItemType;

    public StackItem(ItemStack itemStack, RollItemType rollItemType){
        String marker = RollItemType.getMarker();
        this.item = itemStack;
        this.rollItemType = rollItemType;
        if (marker != null) {
            AdvancedEffect.setFlags(new int[1]);
        }
    }
}
