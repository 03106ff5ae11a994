/*
 * Tracks a set of enchantment names: load adds one, destroy removes it and contains tests for it,
 * so an enchantment can be marked as being called and checked while marked.
 */
package net.jalrobex.ae.handlers.antiglitch;

import java.util.HashSet;
import java.util.Set;

/*
    Keeps track of enchantments that are currently being called
 */
public class SimilarEnchantmentsHelper {

    private final Set<String> calledEnchantments;

    public SimilarEnchantmentsHelper() {
        this.calledEnchantments = new HashSet<>();
    }

    public void load(String enchantment) {
        calledEnchantments.add(enchantment);
    }

    public void destroy(String enchantment) {
        calledEnchantments.remove(enchantment);
    }

    public boolean contains(String enchantment) {
        return calledEnchantments.contains(enchantment);
    }

    /**
     * Returns the live set, not a copy, so changes made through it change this helper's state.
     */
    public Set<String> getCalledEnchantments() {
        return calledEnchantments;
    }

}
