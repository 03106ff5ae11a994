package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class SpawnArrowsEffect extends AdvancedEffect {
    private static final String[] strings;
    public SpawnArrowsEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, SpawnArrowsEffect.strings[1], SpawnArrowsEffect.strings[2], SpawnArrowsEffect.strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        return executeEffect(task, target.getLocation().add(0, 1, 0), args);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, Location target, String[] args) {
        Block spawnCenter = target.getBlock().getRelative(0, 5, 0);
        final int[] flags = ApplyPotionEffect.getFlowFlags();
        for (int x = -3; x <= 3; x++) {
            if (flags != null) {
                return true;
            }
            for (int z = -3; z <= 3; z++) {
                if (flags != null) {
                    break;
                }
                Block block = spawnCenter.getRelative(x, 0, z);
                block.getWorld().spawnArrow(block.getLocation(), new Vector(0, -10, 0), .2f, 0f);
            }
            if (flags != null) break;
        }
        return true;
    }

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            String value = decodeString(92, toChars(packed.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 84;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
