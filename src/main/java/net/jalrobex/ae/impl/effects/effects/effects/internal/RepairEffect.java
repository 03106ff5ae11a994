package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Objects;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class RepairEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Decodes the packed string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(97, prepare(packed.substring(offset, offset + chunkLength)));
            decoded[count++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public RepairEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[2], STRINGS[1], STRINGS[0]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        if (entity.isDead() || !entity.isValid()) {
            return true;
        }
        if (Objects.equals(task.getBuilder().getItem().getType(), Material.TRIDENT)) {
            return true;
        }
        final ItemDurability itemDurability = new ItemDurability(entity, task.getBuilder().getItem());
        itemDurability.repairItem();
        task.getBuilder().setItem(itemDurability.getItemStack());
        this.updateItem(entity, itemDurability.getItemStack(), task.getBuilder().getItemType());
        return true;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 17;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
