/*
 * Takes a number of souls, parsed from the first argument, from the task's item, but only when the
 * item holds at least that many. A SoulUseEvent carrying whether the item can pay is fired first,
 * and a cancelled or custom event stops the effect. The class also owns a static enabled flag,
 * false by default, that AddEnchantEffect and RemoveEnchantEffect read.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import lombok.Getter;
import lombok.Setter;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveSoulsEffect extends AdvancedEffect {
    /**
     * Static, so one value is shared by every instance and by the other effects. Lombok generates
     * isEnabled and setEnabled for it.
     */
    @Getter @Setter private static boolean enabled = false;
    /**
     * Three strings passed to the parent constructor in the order 1, 0, 2.
     */
    private static final String[] labels;

    // Decodes the label strings, stored as length-prefixed chunks
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0016';
        int offset = -1;
        // Each pass skips a marker character and decodes one chunk, whose length comes from the
        // previous marker. There must be at most three chunks.
        while (true) {
            offset++;
            String value = decodeString(41, xorChars(encoded.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        labels = decoded;
    }

    public RemoveSoulsEffect(JavaPlugin plugin) {
        super(plugin, labels[1], labels[0], labels[2]);

    }

    /**
     * Function executed when effect starts trigger
     *
     * @param entity entity the effect runs for
     * @param args   list of arguments to execute with
     */
    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        // args must hold at least one element.
        int amount = ASManager.parseInt(args[0]);

        if(!ASManager.isValid(item))
            return true;
        int soulsOnItem = SoulsAPI.getSoulsOnItem(item);
        // Example: 3 souls on the item and 5 requested passes false.
        SoulUseEvent soulUseEvent = new SoulUseEvent(item, entity, amount, soulsOnItem >= amount);
        Bukkit.getPluginManager().callEvent(soulUseEvent);
        if (soulUseEvent.isCancelled() || soulUseEvent.isCustom()) {
            return true;
        }

        // not enough souls on the item
        if (soulsOnItem < amount)
            return true;


        // Unlike AddSoulsEffect, the builder's item reference is not refreshed after the update.
        updateItem(entity, SoulsAPI.useSouls(item, amount), task.getBuilder().getItemType());
        return true;
    }


    /**
     * Inverse of isEnabled, read by RemoveEnchantEffect.
     */
    public static boolean isDisabled() {
        return !isEnabled();
    }

    /**
     * Only one-character chunks are altered.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 57);
        return chars;
    }

    private static String decodeString(int key, char[] input) {
        // Each character is XORed with key combined with one of seven constants chosen by i % 7.
        for (int i = 0, input_length = input.length, k = key; i < input_length; i++, k = key) {
            char c = input[i];
            switch (i % 7) {
                case 0:
                    k ^= 88;
                    break;
                case 1:
                    k ^= 83;
                    break;
                case 2:
                    k ^= 97;
                    break;
                case 3:
                    k ^= 48;
                    break;
                case 4:
                    k ^= 34;
                    break;
                case 5:
                    k ^= 120;
                    break;
                default:
                    k ^= 57;
            }
            input[i] = (char) (c ^ k);
        }
        return new String(input).intern();
    }

}
