package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.economy.AdvancedEconomy;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class StealMoneyEffect extends AdvancedEffect {

    public StealMoneyEffect(JavaPlugin javaPlugin) {
        super(javaPlugin, decodedStrings[2], decodedStrings[3], decodedStrings[0]);
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity attacker, String[] args) {
        int cashAmount = ASManager.parseInt(args[0]);
        // money is a player's alone
        if (!(getOtherEntity(attacker, task) instanceof Player) || !(attacker instanceof Player)) return false;
        Player defender = (Player) getOtherEntity(attacker, task);
        Player player = (Player) attacker;
        AdvancedEconomy economy = EffectsHandler.getEconomyHandler().getEcon(decodedStrings[1]);
        int defenderBalance = (int) economy.getBalance(defender);
        if (defenderBalance == 0) {
            return false;
        }
        if (defenderBalance < cashAmount) {
            economy.chargeUser(defender, defenderBalance);
            economy.giveUser(player, defenderBalance);
        } else {
            economy.chargeUser(defender, cashAmount);
            economy.giveUser(player, cashAmount);
        }
        return true;
    }
    private static final String[] decodedStrings;

    private static char[] toXorChars(final String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= '\u0015';
        }
        return array;
    }

    // XORs each char with the key and a repeating 7-entry table
    private static String decodeString(int n, final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            array[i] = (char)(array[i] ^ n ^ new int[] { 104, 8, 33, 23, 55, 116, 21 }[i % 7]);
        }
        return new String(array).intern();
    }

    static {
        final String[] array = new String[4];
        int n = 0;
        String s = "";
        int length = s.length();
        char c = '\u000b';
        int i = -1;
        // first packed block uses key 124
        while (true) {
            i++;
            array[n++] = decodeString(124, toXorChars(s.substring(i, i + c)));
            if ((i += c) < length) {
                c = s.charAt(i);
            }
            else {
                break;
            }
        }
        s = "";
        length = s.length();
        c = '\u000b';
        i = -1;
        // second packed block uses key 100
        while (true) {
            i++;
            array[n++] = decodeString(100, toXorChars(s.substring(i, i + c)));
            if ((i += c) < length) {
                c = s.charAt(i);
            }
            else {
                break;
            }
        }
        decodedStrings = array;
    }
}
