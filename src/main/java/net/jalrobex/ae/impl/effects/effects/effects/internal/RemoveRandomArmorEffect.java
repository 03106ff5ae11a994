/*
 * Strips one randomly chosen armor piece from the target and replaces it with air.
 * ArmorWearTrigger is told about the change, and the piece is returned to a player's inventory or
 * dropped at the location of any other entity. A single uniform draw split into quarters picks the
 * slot, so each slot has about the same chance. The effect takes no arguments and always returns
 * true.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveRandomArmorEffect extends AdvancedEffect {

    public RemoveRandomArmorEffect(JavaPlugin plugin) {
        // No argument is declared, and args is never read.
        super(plugin, strings[2], strings[0], strings[1]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // One draw in [0, 1) chooses the slot.
        double random = ThreadLocalRandom.current().nextDouble();
        // When getFlowGuard returns null, each break leaves after the first slot is cleared. When
        // it is non-null, the checks fall through and later slots are cleared too, leaving removed
        // as the last piece taken.
        int[] flowGuard = ApplyPotionEffect.getFlowGuard();
        EntityEquipment equipment = entity.getEquipment();

        ItemStack removed = null;

        pick:
        {
            // The thresholds are cumulative: 0.1 hits the helmet, 0.6 fails the first two tests
            // and clears the leggings, and 0.9 fails all three and reaches the boots.
            if (random <= 0.25) {
                // Each old item is read before its slot is overwritten with air.
                removed = equipment.getHelmet();
                equipment.setHelmet(new ItemStack(Material.AIR));
                if (flowGuard == null) break pick;
            }
            if (random <= 0.50) {
                removed = equipment.getChestplate();
                equipment.setChestplate(new ItemStack(Material.AIR));
                if (flowGuard == null) break pick;
            }
            if (random <= 0.75) {
                removed = equipment.getLeggings();
                equipment.setLeggings(new ItemStack(Material.AIR));
                if (flowGuard == null) break pick;
            }
            // Boots are the fallback for any draw above 0.75.
            removed = equipment.getBoots();
            equipment.setBoots(new ItemStack(Material.AIR));
        }

        // Notify the armor wear trigger about the removed piece
        if (removed != null)
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(entity, removed, new ItemStack(Material.AIR), ArmorType.matchType(removed));

        // The piece is handed back only if ASManager.isValid accepts it.
        if (ASManager.isValid(removed)) {
            if (entity instanceof Player) {
                ASManager.giveItem(((Player) entity), removed);
                // When the flow guard is null, a player only receives the item and nothing is
                // dropped.
                if (flowGuard == null) return true;
            }
            // For an entity other than a player, the piece is dropped at its location.
            ASManager.dropItem(entity.getLocation(), removed);
        }

        return true;
    }

    private static final String[] strings;

    // Decodes the packed effect strings
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk length is given here. After each chunk, the character at the new
        // position supplies the next length, and position++ skips it.
        char chunkLength = '\u001b';
        int position = -1;
        while (true) {
            position++;
            String value = decode(122, prepare(packed.substring(position, position + chunkLength)));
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
            // A one-character chunk gets an extra XOR with 0x2c (44, equal to the default mask)
            // before decoding.
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, with the mask cycling through seven constants by
     * index.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 44;
                    break;
            }
            // For example, at index 3 the character is XORed with 122 ^ 13 = 119.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
