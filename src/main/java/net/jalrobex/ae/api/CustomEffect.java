package net.jalrobex.ae.api;

/** An effect another plug-in offers to AEAPI.registerEffect. */
public interface CustomEffect {
}
