package net.jalrobex.ae.features.enchanter;

/** Where a menu was opened from, so that it can lead back there. */
public enum OpenReason {
    /**
     * The only reason defined.
     */
    ENCHANTER
}
