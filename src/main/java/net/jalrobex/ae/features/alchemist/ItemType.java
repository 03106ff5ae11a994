package net.jalrobex.ae.features.alchemist;

/** What the alchemist holds in a slot: an enchantment book, a dust, or anything else. */
public enum ItemType {
    BOOK,
    DUST,
    /**
     * Any slot content that is neither a book nor a dust.
     */
    OTHER
}
