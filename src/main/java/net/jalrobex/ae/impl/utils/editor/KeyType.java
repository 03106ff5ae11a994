package net.jalrobex.ae.impl.utils.editor;

/** How the config editor changes a key's value. */
public enum KeyType {
    /** A text typed in chat. */
    STRING,
    /** A list of texts, edited entry by entry. */
    LIST,
    /** A section whose sub-sections are opened one by one. */
    KEY,
    /** A whole number typed in chat. */
    INTEGER
}
