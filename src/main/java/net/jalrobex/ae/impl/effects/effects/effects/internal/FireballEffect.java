package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class FireballEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, xor-encoded string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(98, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public FireballEffect(JavaPlugin plugin) {
        super(plugin,
                STRINGS[2],
                STRINGS[1],
                STRINGS[0]
        );
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity livingEntity, String[] arguments) {
        return executeEffect(task, livingEntity.getLocation(), arguments);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location loc, String[] arguments) {
        try {
            World world = loc.getWorld();
            Fireball fireball = (Fireball)world.spawnEntity(loc, EntityType.FIREBALL);

            fireball.setIsIncendiary(false);
            fireball.setYield(0);

            Vector target = new Vector(loc.getX(), loc.getY(), loc.getZ());
            Vector origin = new Vector(fireball.getLocation().getX(), fireball.getLocation().getY(), fireball.getLocation().getZ());

            try {
                if (ASManager.isExcessVelocity(target.subtract(origin))) {
                    return false;
                }
            }
            catch (Exception e) {
                throw e;
            }

            fireball.setVelocity(target);
            fireball.teleport(fireball.getLocation());
            try {
                fireball.setVelocity(target);
            }
            catch (Exception e) {}



            fireball.setYield(0);
            return true;
        }
        catch (Exception e) {
            throw e;
        }
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 28;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
