/*
 * Holds a condition outcome: the condition that applies, the condition type it came from, and an
 * optional value. getResult returns the value only for ADD and REMOVE, the condition itself for
 * CONTINUE, STOP, FORCE and ALLOW, and null for anything else.
 */
package net.jalrobex.ae.impl.effects.effects.conditions;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class ConResult {

    private final ConditionType condition, originalConditionType;
    private final Object result;

    public ConResult(ConditionType condition, Object value, ConditionType conditionType) {
        this.condition = condition;
        boolean ignore = ConditionType.isFlagClear();
        this.originalConditionType = conditionType;

        this.result = value;

        // Once AdvancedEffect's flags are non-null, every construction writes ConditionType's
        // static flag from the negation of the isFlagClear value read above.
        if (AdvancedEffect.getFlags() != null) ConditionType.setFlag(!ignore);
    }

    public ConditionType getOriginalCondition() {
        return originalConditionType;
    }

    public ConditionType getCondition() {
        return condition;
    }

    public Object getResult() {
        switch (condition) {
            case ADD:
            case REMOVE:
                return result;
            case CONTINUE:
            case STOP:
            case FORCE:
            case ALLOW:
                return condition;
            default:
                return null;
        }
    }
}
