package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.MathUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddFoodEffect extends AdvancedEffect {
    private static final String[] DECODED;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u000b';
        int position = -1;
        // Each encoded part is followed by the length of the next one
        while (true) {
            position++;
            String part = decode(11, prepare(encoded.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        DECODED = decoded;
    }

    public AddFoodEffect(JavaPlugin plugin) {
        super(plugin, DECODED[1], DECODED[2], DECODED[0]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) {
            return false;
        }
        Player player = (Player) entity;
        player.setFoodLevel(MathUtils.clamp(player.getFoodLevel() + ASManager.parseInt(args[0]), 0, 20));
        return true;
    }

    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    // Restores an encoded constant string with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 6;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
