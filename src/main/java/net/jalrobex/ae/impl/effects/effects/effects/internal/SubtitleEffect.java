package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class SubtitleEffect extends AdvancedEffect {
    private static final String[] commandParts;

    public SubtitleEffect(JavaPlugin plugin) {
        super(plugin, commandParts[4], commandParts[1], commandParts[2]);
        addArgument(0, String.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
        String subtitle = String.join("", strings);
        subtitle = Text.modify(subtitle);
        Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), commandParts[5] + livingEntity.getName() + commandParts[3] +
                subtitle + commandParts[0]);

        return true;
    }
    // Decodes the string table: two encoded blocks, each with its own key.
    static {
        String[] a = new String[6];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0002';
        int position = -1;
        int key = 70;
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
            partLength = '\b';
            position = -1;
            key = 106;
        }
        commandParts = a;
    }
    private static char[] prepareChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x4d;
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
                    mask = 49;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 30;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        }
        return new String(chars).intern();
    }
}
