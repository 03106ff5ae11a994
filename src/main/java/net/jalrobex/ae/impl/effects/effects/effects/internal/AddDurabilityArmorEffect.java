/*
 * Registers an effect that changes the durability of each armor piece an entity wears by one
 * integer argument. For every entry from ArmorType.getArmorContents, an ItemDurability wraps the
 * item and applies the change, and the resulting stack is written back to the same slot through
 * ArmorType.setArmorItem. Players then get updateInventory so their client shows the new stacks.
 * The static block rebuilds the three strings passed to the AdvancedEffect constructor.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AddDurabilityArmorEffect extends AdvancedEffect {
    private static final String[] DECODED;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        // The first part's length, 0x14 or 20 characters, is set here; later lengths are read from
        // the encoded text itself.
        char partLength = '\u0014';
        int position = -1;
        // Each encoded part is followed by the length of the next one
        while (true) {
            position++;
            String part = decode(93, prepare(encoded.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        DECODED = decoded;
    }

    public AddDurabilityArmorEffect(JavaPlugin plugin) {
        super(plugin, DECODED[0], DECODED[1], DECODED[2]);
        this.addArgument(0, Integer.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // Parsed once before the loop, so every piece receives the same value; an argument of 3
        // passes 3 to each piece's handleDurabilityChange.
        int durabilityChange = ASManager.parseInt(args[0]);
        ArmorType.getArmorContents(entity).forEach((type, item) -> {
            ItemDurability durable = new ItemDurability(entity, item);
            durable.handleDurabilityChange(durabilityChange);
            // The slot must be reassigned because the changed stack is whatever getItemStack
            // returns, stored under the same armor type the item came from.
            ArmorType.setArmorItem(entity, durable.getItemStack(), type);
        });
        // Only players have a client inventory to refresh; other living entities skip this step.
        if (entity instanceof Player) {
            ((Player) entity).updateInventory();
        }
        return true;
    }

    private static char[] prepare(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            // A single-character part gets an extra XOR with 0xc before decode.
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Restores an encoded constant string with a repeating seven-value mask
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 12;
                    break;
            }
            // With key 93 and the index-0 mask 109, the char is XORed with 93 ^ 109 = 48.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
