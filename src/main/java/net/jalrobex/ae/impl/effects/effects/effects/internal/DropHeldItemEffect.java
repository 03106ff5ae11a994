package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropHeldItemEffect extends AdvancedEffect {
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(98, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }
    
    public DropHeldItemEffect(final JavaPlugin plugin) {
        super(plugin, DropHeldItemEffect.strings[1], DropHeldItemEffect.strings[2], DropHeldItemEffect.strings[0]);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        if (entity.getEquipment() == null || entity.getEquipment().getItemInMainHand() == null) {
            return true;
        }
        final ItemStack heldItem = entity.getEquipment().getItemInMainHand().clone();
        entity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        ASManager.dropItem(entity.getLocation(), heldItem);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // XORs each char with the key and a mask chosen by position
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 7;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
