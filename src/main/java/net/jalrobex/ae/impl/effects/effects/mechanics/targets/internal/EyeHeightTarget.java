/*
 * Targets the point at the main entity's eye height, taken from Bukkit's getEyeLocation, which
 * also carries the entity's facing. The effect line and data are ignored, and the name given to
 * TargetType comes from toChars and decode at class initialization.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

public class EyeHeightTarget extends TargetType {

    private final static String NAME = decode(118, toChars(""));

    public EyeHeightTarget() {
        super(NAME);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        // Returned as a location target rather than the entity, so consumers get the eye point
        // instead of the entity's feet position.
        return TargetResults.builder()
                .targetLocations(Collections.singletonList(executionTask.getBuilder().getMain().getEyeLocation()))
                .build();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Arrays shorter than two chars have their first char XORed with 0x68 before decode
        // applies the per-index masks.
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        // The mask repeats every seven chars, so index 7 is treated like index 0.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 81;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
