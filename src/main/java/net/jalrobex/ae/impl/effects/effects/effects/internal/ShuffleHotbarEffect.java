package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ShuffleHotbarEffect extends AdvancedEffect {
    private static final String[] strings;
    public ShuffleHotbarEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, ShuffleHotbarEffect.strings[1], ShuffleHotbarEffect.strings[2], ShuffleHotbarEffect.strings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity target, String[] args) {
        final int[] flags = ApplyPotionEffect.getFlowFlags();
        if (!(target instanceof Player)) return false;

        Player player = (Player) target;

        List<String> openSlots = new ArrayList<>();
        List<ItemStack> filledSlots = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (flags != null) {
                break;
            }
            openSlots.add(i + "");
            if (player.getInventory().getItem(i) == null
                    && flags == null) {
                continue;
            }
            filledSlots.add(player.getInventory().getItem(i).clone());
            player.getInventory().setItem(i, new ItemStack(Material.AIR));
            if (flags != null) {
                break;
            }
        }

        for (ItemStack filledSlot : filledSlots) {
            if (filledSlot == null
                    && flags == null) {
                continue;
            }
            int newIndex = ASManager.parseInt(openSlots.get(ThreadLocalRandom.current().nextInt(openSlots.size())));
            openSlots.remove(newIndex + "");
            player.getInventory().setItem(newIndex, filledSlot);
            if (flags != null) {
                break;
            }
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
            String value = decodeString(123, toChars(packed.substring(offset, offset + chunkLength)));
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
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 59;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
