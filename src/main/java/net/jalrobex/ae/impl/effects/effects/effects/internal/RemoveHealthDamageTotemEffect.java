package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.handlers.DamageHandler;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.TotemUndying;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveHealthDamageTotemEffect extends AdvancedEffect {

    public RemoveHealthDamageTotemEffect(JavaPlugin plugin) {
        super(plugin, strings[2], strings[1], strings[0]);
        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        DamageHandler damageHandler = task.getDamageHandler();
        damageHandler.damage(entity, getOtherEntity(entity, task), 0.01);

        int amount = ASManager.parseInt(args[0]);

        if (!(entity instanceof Player)) {
            damageHandler.damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), amount);
            return true;
        }
        if (entity.getHealth() - amount > 0) {
            damageHandler.damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), amount);
            return true;
        }

        EntityEquipment equipment = entity.getEquipment();
        if (equipment == null) return true;

        if (equipment.getItemInOffHand().getType() == Material.TOTEM_OF_UNDYING) {
            boolean removeItem = new TotemUndying().playEffect(entity, EquipmentSlot.OFF_HAND, 900, 800, 100, true);
            if (!removeItem) {
                damageHandler.damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), amount);
                return true;
            }

            equipment.getItemInOffHand().setAmount(equipment.getItemInOffHand().getAmount() - 1);
            return true;


        } else if (equipment.getItemInMainHand().getType() == Material.TOTEM_OF_UNDYING) {
            boolean removeItem = new TotemUndying().playEffect(entity, EquipmentSlot.HAND, 900, 800, 100, true);
            if (!removeItem) {
                damageHandler.damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), amount);
                return true;
            }

            equipment.getItemInMainHand().setAmount(equipment.getItemInMainHand().getAmount() - 1);
            return true;
        }

        damageHandler.damageIgnoringArmor(entity, entity, getOtherEntity(entity, task), amount);

        return true;
    }

    private static final String[] strings;

    // Decodes the packed effect strings
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        while (true) {
            position++;
            String value = decode(21, prepare(packed.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 87;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 61;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
