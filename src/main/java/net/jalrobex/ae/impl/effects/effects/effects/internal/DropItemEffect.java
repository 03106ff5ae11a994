/*
 * Drops a new item stack of a named material at a given location. args[0] names the material and
 * an optional args[1] gives the amount, which defaults to 1. A missing name, an unknown material
 * or AIR each log a warning from the string table and make the effect report failure. Unlike
 * entity-based effects, this one acts on a Location, so no entity has to be present.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DropItemEffect extends AdvancedEffect {
    private static final String[] strings;

    static {
        // Two runs (key 33, then key 113) fill these five slots through the shared count. Entries
        // 1 and 4 are the warning texts, and 0, 2 and 3 go to the constructor.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '\u0016';
        int offset = -1;
        while (true) {
            offset++;
            // Each chunk is chunkLength chars long, and the char after it gives the next chunk's
            // length.
            decoded[count++] = decode(33, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        packed = "";
        length = ""
                .length();
        chunkLength = '\t';
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(113, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public DropItemEffect(final JavaPlugin plugin) {
        // Passes table entries 3, 2 and 0 to the AdvancedEffect constructor in that order.
        super(plugin, DropItemEffect.strings[3], DropItemEffect.strings[2], DropItemEffect.strings[0]);
    }

    @Override
    public boolean executeEffect(final ExecutionTask task, final Location location, final String[] args) {
        // Without a material name there is nothing to drop, so the effect warns and fails.
        if (args.length == 0) {
            this.warn(DropItemEffect.strings[1]);
            return false;
        }
        final Material material;
        // matchMaterial yields null for unknown names. AIR is rejected as well, since it has no
        // item to drop.
        if ((material = Material.matchMaterial(args[0])) == null || material == Material.AIR) {
            this.warn(DropItemEffect.strings[4]);
            return false;
        }
        // For {"DIAMOND", "3"}, args[1] goes to ASManager.parseInt along with 1. For {"DIAMOND"},
        // the amount is just 1.
        final int amount = (args.length > 1) ? ASManager.parseInt(args[1], 1) : 1;
        // The stack drops in the location's own world, exactly at that location.
        location.getWorld().dropItem(location, new ItemStack(material, amount));
        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        // A value shorter than two chars has its only char XORed once more before decode.
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    // XORs each char with the key and a mask chosen by position
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            // The mask cycles with period seven. With key 33 at index 0, the char is XORed with 33
            // ^ 91 = 122.
            switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
