/*
 * Provides a target type that resolves to the single victim recorded on the execution task's
 * builder, and registers itself under a name that decode computes once when the class loads. It
 * also holds a static string array with Lombok-generated getter and setter. The array starts as a
 * non-null array of three entries, and the trench and vein targets branch on whether it is null.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import lombok.Getter;
import lombok.Setter;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class VictimTarget extends TargetType {

    @Getter
    @Setter
    private static String[] victimStrings = new String[3];

    private static final String typeName = decode(115, decodeChars(""));

    public VictimTarget() {
        super(typeName);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        // There is always exactly one entry: if the builder has no victim, the list holds one null
        // rather than being empty.
        return new TargetResults(Collections.singletonList(executionTask.getBuilder().getVictim()));
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 13;
                    break;
            }
            // The mask cycles by index with period seven; for key 115 at index 0 the XOR value is
            // 115 ^ 1 = 114.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
