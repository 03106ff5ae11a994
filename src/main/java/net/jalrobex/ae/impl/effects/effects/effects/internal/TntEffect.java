package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class TntEffect extends AdvancedEffect {
    private static final String[] commandParts;

    public TntEffect(JavaPlugin plugin) {
        super(plugin, commandParts[4], commandParts[0], commandParts[1]);
    }


    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        executeEffect(executionTask, livingEntity.getLocation(), strings);
        return true;
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, Location location, String[] strings) {
        double radius = 3;
        double damage = 3;

        if (strings.length > 0) {
            radius = Double.parseDouble(strings[0]);
        }

        if (strings.length > 1) {
            damage = Double.parseDouble(strings[1]);
        }

        double hit = damage;
        location.getWorld().getNearbyEntities(location, radius, radius, radius).forEach(entity -> {
            if (entity.getType().isAlive()) {
                ((LivingEntity) entity).damage(hit);
            }
        });

        PlayAESound.playSound(MinecraftVersion.getVersionNumber() >= 190 ? commandParts[3] : commandParts[2], location);
        ASManager.playEffect(commandParts[5], 0F, 3, location);
        return true;
    }
    // Decodes the string table: two encoded blocks, each with its own key.
    static {
        String[] a = new String[6];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0016';
        int position = -1;
        int key = 126;
        boolean secondBlock = false;
        while (true) {
            position++;
            a[index++] = decryptString(key, prepareChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            partLength = '\u0003';
            position = -1;
            key = 47;
        }
        commandParts = a;
    }
    private static char[] prepareChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x4a;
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
                    mask = 91;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            ++i;
        }
        return new String(chars).intern();
    }
}
