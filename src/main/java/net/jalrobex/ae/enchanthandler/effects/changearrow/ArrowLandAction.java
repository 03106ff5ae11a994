package net.jalrobex.ae.enchanthandler.effects.changearrow;

/** What happens to the entity that rides a tracked projectile when the projectile lands. */
public enum ArrowLandAction {
    NOTHING,
    REMOVE,
    SUMMON;

    /**
     * Null until setFlowState is called; the array is stored as passed, not copied.
     */
    private static String[] flowState;

    public static String[] getFlowState() {
        return flowState;
    }

    public static void setFlowState(String[] flowState) {
        ArrowLandAction.flowState = flowState;
    }
}
