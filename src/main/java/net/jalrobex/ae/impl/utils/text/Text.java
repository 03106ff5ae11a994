package net.jalrobex.ae.impl.utils.text;

import net.jalrobex.ae.impl.utils.ColorUtils;

public final class Text {

    private Text() {
    }

    /** Prepares configured text for a player: its colour codes. */
    public static String modify(String text) {
        // The same result as AManager.color for the same text.
        return ColorUtils.format(text);
    }
}
