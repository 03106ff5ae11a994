/*
 * Finds a location in the caster's line of sight. It uses the block the caster is looking at
 * within a configured distance, or, when no block comes back, the point that many blocks ahead
 * along the caster's view direction. The distance comes from the DISTANCE argument parsed out of
 * the data string. The result is a single target location rather than an entity.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;

public class BlockInDistanceTarget extends TargetType {
    private final static String NAME = decode(17, toChars(""));

    public BlockInDistanceTarget() {
        super(NAME);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        int dist = ASManager.parseInt(classifyTarget(data)
                .getOrDefault(TargetArgument.DISTANCE, ""));

        LivingEntity caster = executionTask.getBuilder().getMain();
        // Passing null as the transparent set makes Bukkit treat only air as see-through, so the
        // search stops at the first non-air block up to dist blocks away.
        Block block = executionTask.getBuilder().getMain()
                .getTargetBlock(null, dist);

        // Only the fallback branch adds the offset: getDirection is a unit vector scaled to dist,
        // so a caster at (0, 64, 0) facing +X with dist 5 yields (5, 64, 0).
        Location location = block != null ? block.getLocation() : caster.getLocation()
                .add(caster.getLocation().getDirection().multiply(dist));

        return TargetResults.builder()
                .targetLocations(Collections.singletonList(location))
                .build();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x70;
        }
        return chars;
    }

    // Decodes an obfuscated string literal
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
