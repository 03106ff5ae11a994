package net.jalrobex.ae.api;

/** The type of the plug-in's public API; its members are the static ones of {@link AEAPI}. */
public interface IAEAPI {
}
