package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.AreaUtils;

import org.bukkit.entity.LivingEntity;

public class AOETarget extends TargetType {

    private final static String[] STRINGS;

    // Unpacks the encoded string table in two passes with different keys
    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int key = 109;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u000f';
                        offset = -1;
                        break;
                }
                key = 74;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
    }

    public AOETarget() {
        super(STRINGS[1]);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        if (data == null) {
            executionTask.reportIssue(line, STRINGS[2]);
            return TargetResults.builder().build();
        }

        HashMap<TargetArgument, String> currentArgs = classifyTarget(data);
        int radius = ASManager.parseInt(currentArgs.getOrDefault(TargetArgument.RADIUS, ""));
        int limit = ASManager.parseInt(currentArgs.getOrDefault(TargetArgument.LIMIT, STRINGS[3]));
        AreaUtils.RadiusTarget targetType = AreaUtils.RadiusTarget.valueOf(currentArgs
                .getOrDefault(TargetArgument.TARGET, STRINGS[0]).toUpperCase(Locale.ROOT));

        List<LivingEntity> entities = AreaUtils.getEntitiesInRadius(radius, executionTask.getBuilder().getMain(), targetType);

        return TargetResults.builder()
                .targetList(entities.subList(0, Math.min(entities.size(), limit)))
                .build();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 50;
                    break;
                case 4:
                    mask = 19;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
