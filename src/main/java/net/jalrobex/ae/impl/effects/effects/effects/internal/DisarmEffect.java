package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DisarmEffect extends AdvancedEffect {
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(37, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public DisarmEffect(final JavaPlugin plugin) {
        super(plugin, DisarmEffect.strings[2], DisarmEffect.strings[1], DisarmEffect.strings[0]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final LivingEntity entity, final String[] args) {
        final ItemStack heldItem = entity.getEquipment().getItemInMainHand();
        final int[] flags = ApplyPotionEffect.getFlags();
        if (!ASManager.isValid(heldItem)) {
            return false;
        }
        entity.getEquipment().setItemInMainHand(new ItemStack(Material.AIR));
        if (entity instanceof Player) {
            final Player player = (Player)entity;
            final int emptySlot = ASManager.getEmptySlotOtherThan(player.getInventory().getHeldItemSlot(), player);
            if (emptySlot != -1) {
                ASManager.giveItemAtSlot(player, heldItem, emptySlot);
                if (flags != null) {
                    ASManager.dropItem(entity.getLocation(), heldItem);
                }
            }
            else {
                ASManager.dropItem(entity.getLocation(), heldItem);
            }
            if (flags == null) {
                return true;
            }
        }
        ASManager.dropItem(entity.getLocation(), heldItem);
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // XORs each char with the key and a mask chosen by position
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
