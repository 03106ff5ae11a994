/*
 * Holds one static String flag shared by all callers, null until setFlag stores a value that
 * getFlag then returns.
 */
package net.jalrobex.ae.enchanthandler;

public class ArgumentType {

    private static String flag;

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String flag) {
        ArgumentType.flag = flag;
    }
}
