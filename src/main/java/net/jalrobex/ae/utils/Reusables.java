/*
 * An empty String array kept as a constant; having no elements, it can be shared by every caller.
 */
package net.jalrobex.ae.utils;

public final class Reusables {

    public static final String[] STRING_ARRAY = new String[0];

    private Reusables() {
    }
}
