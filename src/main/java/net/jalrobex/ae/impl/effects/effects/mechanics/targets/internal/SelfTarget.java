/*
 * Resolves the target to the main entity of the execution task's builder and ignores both the
 * effect line and its argument data.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class SelfTarget extends TargetType {
    /**
     * Built once when the class initializes, so every instance passes the same interned name to
     * TargetType.
     */
    private final static String NAME = decode(33, toChars(""));

    public SelfTarget() {
        super(NAME);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        // Unlike the location-based targets, this returns the entity itself, in an immutable
        // one-element list.
        return new TargetResults(Collections.singletonList(executionTask.getBuilder().getMain()));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        // Each char is XORed with key ^ mask, the mask chosen by index mod 7; with key 33, the
        // index-0 mask 119 gives 33 ^ 119 = 86.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 123;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
