/*
 * Moves the acting entity to the spot one block behind the other entity in the execution task,
 * facing the same way as that entity. The offset comes from the other entity's yaw. The move is
 * skipped when that spot is not air. When ApplyPotionEffect returns a non-null flag array, the
 * shared flags are reset afterwards. The static block builds the string table that the constructor
 * uses.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class TeleportBehindEffect extends AdvancedEffect {
    private static final String[] commandParts;

    public TeleportBehindEffect(JavaPlugin plugin) {
        super(plugin, commandParts[1], commandParts[0], commandParts[2]);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        LivingEntity otherEntity = getOtherEntity(livingEntity, executionTask);
        int[] flags = ApplyPotionEffect.getFlags();

        Location enemyLocation = otherEntity.getLocation();
        // Adding 90 turns Minecraft yaw into the angle of the facing direction: yaw 0 (facing +Z)
        // gives 90, cos 0 and sin 1, so the destination is z - 1, behind the target; yaw -90
        // (facing +X) gives 0, cos 1 and sin 0, so it is x - 1.
        float yaw = enemyLocation.getYaw() + 90;
        if (yaw < 0) yaw += 360;
        double xOffset = Math.cos(Math.toRadians(yaw));
        double zOffset = Math.sin(Math.toRadians(yaw));

        // Copies the target's yaw and pitch, so the mover ends up looking the way the target
        // looks, toward its back.
        Location location = new Location(enemyLocation.getWorld(), enemyLocation.getX() - xOffset,
                enemyLocation.getY(), enemyLocation.getZ() - zOffset, enemyLocation.getYaw(), enemyLocation.getPitch());


        // Only the block at the destination is checked; when it is not air, the effect does
        // nothing yet still returns true.
        if (!ASManager.isAir(location.getBlock())) return true;

        livingEntity.teleport(location, PlayerTeleportEvent.TeleportCause.UNKNOWN);
        // flags was read before the teleport; when it is non-null, the shared flags are replaced
        // with a new three-element array.
        if (flags != null) {
            AdvancedEffect.setFlags(new int[3]);
        }
        return true;
    }
    // Decodes the string table.
    static {
        String[] a = new String[3];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u001c';
        int position = -1;
        while (true) {
            position++;
            // Every piece is decoded with key 19, and each piece after the first is preceded by a
            // char that holds its length.
            a[index++] = decryptString(19, prepareChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        commandParts = a;
    }
    private static char[] prepareChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x72;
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
                    mask = 75;
                    break;
                case 1:
                    mask = 115;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 114;
                    break;
            }
            // Each char is XORed with key ^ mask, and one of seven masks is chosen by index modulo
            // 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        return new String(chars).intern();
    }
}
