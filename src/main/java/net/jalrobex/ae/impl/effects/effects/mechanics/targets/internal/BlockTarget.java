/*
 * Resolves the target to the location of the block stored on the execution task's builder and
 * ignores the effect line and argument data. The name handed to TargetType is computed once at
 * class load by toChars and decode.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class BlockTarget extends TargetType {
    private final static String NAME = decode(113, toChars(""));

    public BlockTarget() {
        super(NAME);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        // Produces a location target, not an entity target, wrapped in an immutable single-element
        // list.
        return TargetResults.builder()
                .targetLocations(Collections.singletonList(executionTask.getBuilder().getBlock().getLocation()))
                .build();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        // Each char at index i is XORed with key ^ mask, where the mask cycles through seven
        // values by i % 7; with key 113, the index-0 mask 89 gives 113 ^ 89 = 40.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
