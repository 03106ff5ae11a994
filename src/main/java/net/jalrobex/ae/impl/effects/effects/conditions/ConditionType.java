package net.jalrobex.ae.impl.effects.effects.conditions;

/** What a condition's ending asks for; NONE when the condition does not hold. */
public enum ConditionType {
    STOP,
    FORCE,
    CONTINUE,
    ALLOW,
    ADD,
    REMOVE,
    NONE;

    /**
     * One flag for the whole enum, not one per constant; false until setFlag is called.
     */
    private static boolean flag;

    public static boolean flowFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        return !flag;
    }

    public static void setFlag(boolean flag) {
        ConditionType.flag = flag;
    }
}
