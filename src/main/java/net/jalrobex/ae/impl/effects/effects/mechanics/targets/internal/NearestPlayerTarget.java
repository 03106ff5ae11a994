/*
 * Picks the closest player, other than the main entity, within a configured radius of the main
 * entity's location. The RADIUS argument bounds a cuboid entity search, and candidates are sorted
 * by straight-line distance. The nearest one is kept only if it also lies inside the radius as a
 * true sphere. Otherwise, or when the radius parses to zero, noTarget is returned.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.Collections;
import java.util.Comparator;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class NearestPlayerTarget extends TargetType {
    private final static String NAME = decode(2, toChars(""));

    public NearestPlayerTarget() {
        super(NAME);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        int radius = ASManager.parseInt(classifyTarget(data).getOrDefault(TargetArgument.RADIUS, ""));

        // A zero radius returns before any world query is made.
        if (radius == 0)
            return noTarget();

        Location casterLocation = executionTask.getBuilder().getMain()
                .getLocation();
        // getNearbyEntities takes half-extents per axis, so the box reaches radius blocks along
        // each axis; the main entity is filtered out so it cannot pick itself.
        Entity nearest = casterLocation.getWorld().getNearbyEntities(casterLocation, radius, radius, radius)
                .stream()
                .filter(entity -> entity instanceof Player && !entity.equals(executionTask.getBuilder().getMain()))
                .sorted(Comparator.comparing(entity -> entity.getLocation().distance(casterLocation)))
                .findFirst().orElse(null);

        // Box corners reach past the radius: with radius 10, a player at offset (8, 8, 0) is
        // inside the box but about 11.3 blocks away, so it is rejected here.
        if (nearest == null || nearest.getLocation().distance(casterLocation) > radius)
            return noTarget();
        // The cast cannot fail because the filter kept only Player instances.
        return new TargetResults(Collections.singletonList((Player) nearest));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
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
                    mask = 116;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
