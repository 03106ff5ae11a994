/*
 * Two static switches: enabled, which starts true and has no setter here, and flag, false until
 * setFlag is called.
 */
package net.jalrobex.ae.handlers.commands;

public class CommandFlags {

    private static boolean enabled = true;
    private static boolean flag;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static void setFlag(boolean flag) {
        CommandFlags.flag = flag;
    }
}
