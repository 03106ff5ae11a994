/*
 * Draws a straight line of particles between the run's main entity and a target location, using a
 * particle name, an amount per point and a number of points taken from the arguments. When the
 * class loads, the static block decodes three strings from length-prefixed chunks for the
 * superclass constructor. The entity overload starts from the entity's eye location and hands off
 * to the location overload. That overload picks the far end of the line, spaces the points evenly
 * and plays each one through ASManager.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class ParticleLineEffect extends AdvancedEffect {
    private static final String[] decodedNames;

    static {
        // Encoded chunks, each prefixed by the length of the next one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = ',';
        int position = -1;
        while (true) {
            position++;
            String name = decode(126, toChars(encoded.substring(position, position + chunkLength)));
            names[index++] = name;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        decodedNames = names;
    }

    public ParticleLineEffect(JavaPlugin plugin) {
        // The constructor passes the decoded strings in index order 2, 0, 1, which must match the
        // chunk order in the encoded string.
        super(plugin, decodedNames[2], decodedNames[0], decodedNames[1]);
        this.addArgument(0, Particle.class);
        this.addArgument(1, Integer.class);
        this.addArgument(2, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        this.executeEffect(task, entity.getEyeLocation(), args);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        String particle = args[0];
        int[] controlFlags = ApplyPotionEffect.getControlFlags();
        int amount = ASManager.parseInt(args[1]);
        int length = ASManager.parseInt(args[2]);
        // If the main entity is standing exactly at the target location, the line would have no
        // length, so the other entity's location from getOtherEntity is used as the start instead.
        Location mainLoc = task.getBuilder().getMain().getLocation().equals(location) ? this.getOtherEntity(task.getBuilder().getMain(), task).getLocation() : task.getBuilder().getMain().getLocation();
        // Example: a distance of 10 with 5 points gives an interval of 2. If length is 0 or
        // negative the loop never runs, so no particles are drawn.
        double interval = mainLoc.distance(location) / length;
        int step = 0;

        while(step < length) {
            Location particleLocation = mainLoc.clone();
            // The direction is normalized and then scaled by step * interval. In the example the
            // points fall 0, 2, 4, 6 and 8 blocks from mainLoc, so the target location itself is
            // never drawn.
            Vector vector = location.toVector().subtract(mainLoc.toVector()).normalize().multiply(step * interval);
            particleLocation.add(vector.getX(), vector.getY(), vector.getZ());
            // Line points are played with size 0.0, unlike ParticleEffect, which takes its size
            // from an argument.
            ASManager.playEffect(particle, 0.0F, amount, particleLocation);
            ++step;
            if (controlFlags != null) {
                break;
            }
        }

        return true;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            // Single-character chunks get an extra XOR before decode; longer chunks are decoded as
            // they are.
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 24;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 53;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 97;
                    break;
            }
            // The mask cycles by i % 7 and is XORed with the key, so applying the same step again
            // restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
