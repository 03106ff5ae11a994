package net.jalrobex.ae.impl.effects.effects.conditions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** A condition's result is its amount for ADD/REMOVE, its own type for the other endings, nothing for NONE. */
class ConResultTest {

    @Test
    void resultDependsOnTheEnding() {
        // ADD gives its amount, 15.
        assertEquals(15, new ConResult(ConditionType.ADD, 15, ConditionType.ADD).getResult());
        assertEquals(ConditionType.STOP, new ConResult(ConditionType.STOP, 0, ConditionType.STOP).getResult());
        // NONE gives null even though ALLOW is passed as the third argument.
        assertNull(new ConResult(ConditionType.NONE, null, ConditionType.ALLOW).getResult());
    }
}
