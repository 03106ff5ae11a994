/*
 * Removes a number of items of one material from a player's inventory when the effect runs. The
 * first argument names the material, which is resolved and then mapped to its item form; the
 * optional second argument is the count, defaulting to one. The static block fills the three-entry
 * string table that the constructor passes to AdvancedEffect, and class initialization finishes
 * that table before any constructor call.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TakeAwayEffect extends AdvancedEffect {
    private static final String[] commandParts;

    public TakeAwayEffect(JavaPlugin plugin) {
        super(plugin, commandParts[0], commandParts[1], commandParts[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        // matchMaterial is asked for a stack of 1 with data 0, only that stack's type is kept, and
        // getItemFromBlock turns it into the material that is removed.
        Material material = ASManager.getItemFromBlock(ASManager.matchMaterial(strings[0], 1, 0).getType());

        int amount = 1;
        if (strings.length >= 2)
            amount = ASManager.parseInt(strings[1]);

        // A zero or negative count removes nothing but still reports success.
        if (amount <= 0) return true;

        // The cast requires the target to be a Player; any other LivingEntity throws
        // ClassCastException here.
        Player player = (Player) livingEntity;
        ASManager.removeItems(player.getInventory(), material, amount);
        // Sends the changed inventory to the client after the removal.
        player.updateInventory();
        return true;
    }
    // Decodes the string table.
    static {
        String[] a = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        // Trace: position goes from -1 to 0, substring(0, 9) is decoded, position becomes 9, and
        // the char at 9 holds the next piece's length; the next position++ steps past that length
        // char.
        char partLength = '\t';
        int position = -1;
        while (true) {
            position++;
            a[index++] = decryptString(127, prepareChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        commandParts = a;
    }
    private static char[] prepareChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        // A piece of only one char gets an extra XOR with 0x44 before the main decoding.
        if (charArray.length < 2) {
            charArray[0] ^= 0x44;
        }
        return charArray;
    }
    private static String decryptString(int key, char[] chars) {
        int n = chars.length;
        int i = 0;
        while (n > i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 63;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 68;
                    break;
            }
            // Each char is XORed with key ^ mask, and the mask cycles through seven values by
            // index modulo 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            ++i;
        }
        return new String(chars).intern();
    }
}
