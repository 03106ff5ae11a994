package net.jalrobex.ae.enchanthandler.enchanttypes.utils;

/** The hand an item is rolled from. */
public enum RollItemType {
    HAND,
    OFFHAND
}
