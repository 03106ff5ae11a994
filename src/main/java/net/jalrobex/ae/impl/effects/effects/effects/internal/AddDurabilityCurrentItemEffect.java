package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityCurrentItemEffect extends AdvancedEffect {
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
            String part = decode(109, prepare(encoded.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        DECODED = decoded;
    }

    public AddDurabilityCurrentItemEffect(JavaPlugin plugin) {
        super(plugin, DECODED[2], DECODED[1], DECODED[0]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        int amount = ASManager.parseInt(args[0]);
        ItemDurability durable = new ItemDurability(entity, task.getBuilder().getItem());
        durable.handleDurabilityChange(amount);
        task.getBuilder().setItem(durable.getItemStack().clone());
        this.updateItem(entity, durable.getItemStack(), task.getBuilder().getItemType());
        return true;
    }

    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x44;
        }
        return chars;
    }

    // Restores an encoded constant string with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
