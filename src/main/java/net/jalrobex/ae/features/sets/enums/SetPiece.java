package net.jalrobex.ae.features.sets.enums;

/** The armour pieces of a set. */
public enum SetPiece {
    /**
     * ArmorSet reads pieces in this order; each name in lower case is its config key, e.g. HELMET
     * gives "items.helmet".
     */
    HELMET,
    CHESTPLATE,
    LEGGINGS,
    BOOTS
}
