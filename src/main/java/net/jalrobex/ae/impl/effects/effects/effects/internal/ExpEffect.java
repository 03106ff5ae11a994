package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;

import org.bukkit.Location;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ExpEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Unpacks the length-prefixed, xor-encoded string constants
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u000b';
        int offset = -1;
        while (true) {
            offset++;
            decoded[index++] = decode(56, toChars(packed.substring(offset, offset + partLength)));
            if ((offset += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    public ExpEffect(JavaPlugin plugin) {
        super(plugin,
                STRINGS[1],
                STRINGS[2],
                STRINGS[0]
        );

        addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] arguments) {
        return executeEffect(task, entity.getLocation(), arguments);
    }


    @Override
    public boolean executeEffect(ExecutionTask task, Location location, String[] arguments) {
        if (HooksHandler.isEnabled(HookPlugin.ITEMSADDER)) {
            ItemsAdderHook iaHook = (ItemsAdderHook) HooksHandler.getHook(HookPlugin.ITEMSADDER);
            if (iaHook.isCustomBlock(task.getBuilder().getBlock())) {
                return true;
            }
        }
        int amount = (int) Double.parseDouble(arguments[0]);
        if (task.getBuilder().getItem() != null && task.getBuilder().getItem().containsEnchantment(Enchantment.SILK_TOUCH)) return true;
        ExperienceOrb orb = location.getWorld().spawn(location, ExperienceOrb.class);
        orb.setExperience(amount);
        return true;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
