/*
 * Adds a number of souls, parsed from the first argument, to the task's item. A SoulUseEvent is
 * fired first, and a cancelled or custom event ends the effect untouched. Otherwise
 * SoulsAPI.addSouls produces the new item, which is written back to the entity. The stack then in
 * the player's equipment slot is re-read and stored in the builder so later steps of the same task
 * see it.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.SoulUseEvent;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AddSoulsEffect extends AdvancedEffect {
    /**
     * Three strings built at class load and passed to the parent constructor in the order 1, 0, 2.
     */
    private static final String[] labels;

    // Decodes the label strings, stored as length-prefixed chunks
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        // The first chunk's length is the initial char. Each later length is read from the
        // character after the previous chunk, which the increment then skips.
        while (true) {
            offset++;
            String value = decodeString(99, xorChars(encoded.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        labels = decoded;
    }

    public AddSoulsEffect(JavaPlugin plugin) {
        super(plugin, labels[1], labels[0], labels[2]);
    }

    /**
     * Function executed when effect starts trigger
     *
     * @param entity for this one you will pass player
     * @param args   list of arguments to execute with
     */
    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        ItemStack item = task.getBuilder().getItem();
        // args must hold at least one element.
        int amount = ASManager.parseInt(args[0]);

        // An invalid item still returns true, so the effect counts as done with nothing changed.
        if (!ASManager.isValid(item))
            return true;
        // The last argument is where RemoveSoulsEffect passes whether the item holds enough souls.
        // Adding always passes true.
        SoulUseEvent soulUseEvent = new SoulUseEvent(item, entity, amount, true);
        Bukkit.getPluginManager().callEvent(soulUseEvent);
        // When a listener cancels the event or marks it custom, the effect reports success without
        // touching the item.
        if (soulUseEvent.isCancelled() || soulUseEvent.isCustom()) {
            return true;
        }


        item = SoulsAPI.addSouls(item, amount);
        updateItem(entity, item, task.getBuilder().getItemType());

        // update item reference
        item = ((Player) entity).getEquipment().getItem(task.getBuilder().getItemType().getSlot());
        task.getBuilder().setItem(item);
        return true;
    }


    /**
     * Only one-character chunks are altered.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 12);
        return chars;
    }

    private static String decodeString(int key, char[] input) {
        // Each character is XORed with key combined with a constant chosen by i % 7.
        for (int i = 0, input_length = input.length, k = key; i < input_length; i++, k = key) {
            char c = input[i];
            switch (i % 7) {
                case 0:
                    k ^= 74;
                    break;
                case 1:
                    k ^= 56;
                    break;
                case 2:
                    k ^= 83;
                    break;
                case 3:
                    k ^= 21;
                    break;
                case 4:
                    k ^= 109;
                    break;
                case 5:
                    k ^= 118;
                    break;
                default:
                    k ^= 12;
            }
            input[i] = (char) (c ^ k);
        }
        return new String(input).intern();
    }

}
