/*
 * Resolves the target to the attacker held by the execution task's builder and ignores both the
 * effect line and its argument data. The name handed to TargetType is built once at class
 * initialization by toChars and then decode, so it is fixed before any instance exists.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class AttackerTarget extends TargetType {
    private final static String NAME = decode(83, toChars(""));

    public AttackerTarget() {
        super(NAME);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        // Wraps the attacker in an immutable one-element list, so callers cannot add or remove
        // targets from the result.
        return new TargetResults(Collections.singletonList(executionTask.getBuilder().getAttacker()));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Arrays shorter than two chars have their first char flipped with 5 before decode runs
        // over them.
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        // Each char is XORed with key ^ mask, the mask picked by index mod 7; for key 83, index 0
        // uses 83 ^ 1 = 82, and index 7 reuses that mask.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
