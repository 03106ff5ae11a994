package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;

import org.bukkit.Location;

public class AddTarget extends TargetType {

    private final static String[] STRINGS;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(98, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public AddTarget() {
        super(STRINGS[0]);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        String[] strings = VictimTarget.getVictimStrings();
        double x = Double.parseDouble(classifyTarget(data).getOrDefault(TargetArgument.X, STRINGS[1]));
        double y = Double.parseDouble(classifyTarget(data).getOrDefault(TargetArgument.Y, STRINGS[1]));
        double z = Double.parseDouble(classifyTarget(data).getOrDefault(TargetArgument.Z, STRINGS[1]));
        Location target = executionTask.getBuilder().getMain().getLocation().clone().add(x,y,z);
        TargetResults results = TargetResults.builder().targetLocations(Collections.singletonList(target)).build();
        if (AdvancedEffect.getState() != null) {
            VictimTarget.setVictimStrings(new String[1]);
        }
        return results;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 37;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
