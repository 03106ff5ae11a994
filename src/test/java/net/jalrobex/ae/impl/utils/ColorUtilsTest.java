/*
 * Checks that ColorUtils turns ampersand codes into section-sign codes, strips them, and finds the
 * codes in force at the end of a string.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ColorUtilsTest {

    @Test
    void ampersandCodesBecomeColourCodesAndOthersStay() {
        // Upper-case L is lowered, while a lone ampersand and &z, which is not a code, stay as
        // written.
        assertEquals("\u00A7aGreen \u00A7lbold & 100% &z", ColorUtils.format("&aGreen &Lbold & 100% &z"));
        assertEquals(List.of("Green bold", "\u00A7zkept"), ColorUtils.stripColor(List.of("\u00A7aGreen \u00A7Lbold", "\u00A7zkept")));
    }

    @Test
    void lastColourKeepsTheFormatsAfterTheLastColour() {
        // A later colour drops the bold set before it.
        assertEquals("\u00A7b", ColorUtils.getLastColor("\u00A7a\u00A7lOld \u00A7bNew"));
        assertEquals("\u00A7a\u00A7l\u00A7o", ColorUtils.getLastColor("\u00A7cX \u00A7a\u00A7lY\u00A7o"));
        assertEquals("", ColorUtils.getLastColor("plain"));
    }
}
