/*
 * Adds the enchantment named by the first argument, at the level parsed from the second, to the
 * task's item, then writes the item back through updateItem. A name that maps to a vanilla
 * enchantment is applied through the item meta. Any name the plugin's API recognises is applied
 * through AEAPI.applyEnchant. The static RemoveSoulsEffect flag decides whether a vanilla match
 * stops there or also sets flow flags and goes on to the API path.
 */
package net.jalrobex.ae.impl.effects.effects.effects.external.ae;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.VanillaEnchants;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class AddEnchantEffect extends AdvancedEffect {
    /**
     * Three strings built once at class load and passed to the parent constructor in the order 1,
     * 2, 0.
     */
    private static final String[] labels;

    // Decodes the label strings, stored as length-prefixed chunks
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        // Each pass skips one character, decodes the next chunkLength characters and stores them.
        // The first skip moves offset from -1 to 0; later skips pass over a length marker. The
        // number of chunks must not exceed the three slots in decoded.
        while (true) {
            offset++;
            String value = decodeString(32, xorChars(encoded.substring(offset, offset + chunkLength)));
            decoded[index++] = value;
            if ((offset += chunkLength) >= length) {
                break;
            }
            // The character right after a chunk holds the length of the next chunk.
            chunkLength = encoded.charAt(offset);
        }
        labels = decoded;
    }

    public AddEnchantEffect(JavaPlugin plugin) {
        super(plugin, labels[1], labels[2], labels[0]);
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
        boolean enabled = RemoveSoulsEffect.isEnabled();

        // args must hold at least two elements, since args[1] is read below.
        String displayName = args[0];
        int level = ASManager.parseInt(args[1], 1);

        Enchantment vanillaEnchant = VanillaEnchants.displayNameToEnchant(displayName);
        if (vanillaEnchant != null) {
            ItemMeta meta = item.getItemMeta();
            // Passing true lets Bukkit ignore the enchantment's normal level limits, so any parsed
            // level is kept.
            meta.addEnchant(vanillaEnchant, level, true);
            // getItemMeta returns a copy, so the edited meta must be set back for the item to
            // change.
            item.setItemMeta(meta);

            // With the flag off, the vanilla enchant is the whole result.
            if (!enabled) {
                updateItem(entity, item, task.getBuilder().getItemType());
                return true;
            }
            // With the flag on, non-null flow flags are set and the name is also tried on the API
            // below.
            setFlowFlags(new int[1]);
        }
        // A name the API does not know returns false here without calling updateItem.
        if (!AEAPI.isAnEnchantment(displayName))
            return false;

        item = AEAPI.applyEnchant(displayName, level, item);
        updateItem(entity, item, task.getBuilder().getItemType());

        return true;
    }


    /**
     * Only one-character chunks are changed, XORed with the same constant the decoder uses in its
     * default branch.
     */
    private static char[] xorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 34);
        return chars;
    }

    private static String decodeString(int key, char[] input) {
        // k is reset to key on every step, so each character is XORed with key combined with one
        // of seven constants chosen by i % 7. The pattern repeats every seven characters.
        for (int i = 0, input_length = input.length, k = key; i < input_length; i++, k = key) {
            char c = input[i];
            switch (i % 7) {
                case 0:
                    k ^= 65;
                    break;
                case 1:
                    k ^= 95;
                    break;
                case 2:
                    k ^= 112;
                    break;
                case 3:
                    k ^= 66;
                    break;
                case 4:
                    k ^= 121;
                    break;
                case 5:
                    k ^= 57;
                    break;
                default:
                    k ^= 34;
            }
            input[i] = (char) (c ^ k);
        }
        return new String(input).intern();
    }

}
