package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoveMoneyEffect extends AdvancedEffect {

    public RemoveMoneyEffect(JavaPlugin plugin) {
        super(plugin, strings[3], strings[2], strings[1]);
        addArgument(0, Double.class);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        if (!(entity instanceof Player)) return false;
        if (args.length < 1) return false;

        AdvancedEconomy econ = EffectsHandler.getEconomyHandler().getEcon(strings[0]);
        if (econ == null)
            return false;

        econ.chargeUser((Player) entity, Double.parseDouble(args[0]));

        return true;
    }

    private static final String[] strings;

    // Decodes the packed effect strings, stored in two blocks with different keys
    static {
        String[] decoded = new String[4];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 112;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '!';
                        position = -1;
                        break;
                }
                key = 36;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
