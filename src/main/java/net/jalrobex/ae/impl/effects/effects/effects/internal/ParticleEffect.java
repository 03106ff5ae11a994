/*
 * Shows particles at a location, or at an entity's location, using a particle name, an integer
 * amount and a numeric size taken from the effect's arguments. When the class loads, the static
 * block turns a length-prefixed character string into three strings by chunking it and
 * XOR-decoding each chunk. The constructor passes those strings to the superclass and registers an
 * argument type for each of the positions 0 to 2. The entity overload only forwards to the
 * location overload, so all drawing goes through one path.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ParticleEffect extends AdvancedEffect {
    private static final String[] decodedNames;

    static {
        // Encoded chunks, each prefixed by the length of the next one
        String[] names = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\b';
        int position = -1;
        while (true) {
            position++;
            String name = decode(3, toChars(encoded.substring(position, position + chunkLength)));
            names[index++] = name;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        decodedNames = names;
    }

    public ParticleEffect(JavaPlugin plugin) {
        // The indices decide which decoded chunk goes to which superclass parameter, so reordering
        // the chunks in the encoded string means changing these indices too.
        super(plugin, decodedNames[0], decodedNames[2], decodedNames[1]);
        this.addArgument(0, Particle.class);
        this.addArgument(1, Integer.class);
        this.addArgument(2, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Uses getLocation, which for a living entity is its feet position, not its eyes.
        this.executeEffect(task, entity.getLocation(), args);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
        String particle = args[0];
        int amount = ASManager.parseInt(args[1]);
        // The size is parsed as a float with Float.parseFloat, so text that is not a number throws
        // NumberFormatException here.
        float size = Float.parseFloat(args[2]);
        ASManager.playEffect(particle, size, amount, location);
        return true;
    }

    private static char[] toChars(String chunk) {
        char[] chars = chunk.toCharArray();
        // Single-character chunks get an extra XOR before decode runs on them; longer chunks go to
        // decode unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 120;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 115;
                    break;
            }
            // Each character is XORed with key ^ mask, and the mask repeats every seven positions.
            // Because XOR undoes itself, running the same key and masks again gives back the
            // input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // intern returns the canonical pooled instance of the decoded text.
        return new String(chars).intern();
    }
}
