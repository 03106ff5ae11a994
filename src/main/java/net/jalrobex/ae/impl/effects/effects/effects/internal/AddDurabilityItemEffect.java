/*
 * Registers an effect that changes an item's durability by an integer amount and accepts two
 * argument forms. With one argument, the item comes from the task's builder. With two, the first
 * names a RollItemType whose slot selects the item from the entity's equipment. In both forms
 * ItemDurability applies the change, and the changed stack is written back through
 * ASManager.setByMatching and updateItem only when the triggering event is a BlockBreakEvent.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityItemEffect extends AdvancedEffect {
    private static final String[] DECODED;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u001a';
        int position = -1;
        // Each encoded part is followed by the length of the next one
        while (true) {
            position++;
            String part = decode(23, prepare(encoded.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        DECODED = decoded;
    }

    public AddDurabilityItemEffect(JavaPlugin plugin) {
        // The decoded strings are passed in the order 2, 0, 1, so their array positions do not
        // follow the constructor's parameter order.
        super(plugin, DECODED[2], DECODED[0], DECODED[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        // Exactly one argument selects the builder's item. Any other count falls through to the
        // two-argument form, and with zero arguments, reading strings[0] throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        if (strings.length == 1) {
            int amount = ASManager.parseInt(strings[0]);
            ItemDurability durability = new ItemDurability(livingEntity, executionTask.getBuilder().getItem());
            try {
                durability.handleDurabilityChange(amount);
                // For events other than block breaks, the change stays in the ItemDurability and
                // is not written back by this method.
                if (executionTask.getBuilder().getEvent() instanceof BlockBreakEvent) {
                    ASManager.setByMatching(executionTask.getBuilder().getItem(), durability.getItemStack(), livingEntity);
                    this.updateItem(livingEntity, durability.getItemStack(), executionTask.getBuilder().getItemType());
                }
                return true;
            } catch (IllegalArgumentException e) {
                // Rethrown unchanged, and with no outer try around this branch, the exception
                // leaves the method.
                throw passThrough(e);
            }
        }
        try {
            // valueOf matches constant names exactly, so an unknown or differently cased name
            // throws IllegalArgumentException, which the outer catch turns into false.
            RollItemType itemType = RollItemType.valueOf(strings[0]);
            int amount = ASManager.parseInt(strings[1]);
            EntityEquipment equipment = livingEntity.getEquipment();
            // An entity without equipment has no item to change, and this counts as success.
            if (equipment == null) {
                return true;
            }
            ItemDurability durability = new ItemDurability(livingEntity, equipment.getItem(itemType.getSlot()));
            try {
                durability.handleDurabilityChange(amount);
                if (executionTask.getBuilder().getEvent() instanceof BlockBreakEvent) {
                    // The slot is read again so setByMatching receives the item currently in that
                    // slot alongside the changed stack.
                    ASManager.setByMatching(equipment.getItem(itemType.getSlot()), durability.getItemStack(), livingEntity);
                    this.updateItem(livingEntity, durability.getItemStack(), itemType);
                }
                return true;
            } catch (IllegalArgumentException e) {
                // Because this sits inside the outer try, the rethrown exception reaches the outer
                // catch, which prints it and returns false.
                throw passThrough(e);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns its argument unchanged so the catch blocks can write throw passThrough(e).
     */
    private static IllegalArgumentException passThrough(final IllegalArgumentException throwable) {
        return throwable;
    }

    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // A single-character part gets an extra XOR with 0x31 before decode.
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Restores an encoded constant string with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 29;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 49;
                    break;
            }
            // With key 23 and the index-0 mask 71, the char is XORed with 23 ^ 71 = 80.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
