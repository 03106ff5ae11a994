package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class FactionsCheck implements ProtectionType {

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        FactionsPluginHook factions = ((FactionsPluginHook) HooksHandler.getHook(HookPlugin.FACTIONS));
        int currentValue = WorldGuardCheck.getOffset();

        if (!factions.isEnabled()) return true;

        String relation = factions.getRelationOfLand(player);

        boolean allowed = relation.equalsIgnoreCase(strings[0]) ||
                relation.equalsIgnoreCase(strings[3]) ||
                relation.equalsIgnoreCase(strings[2]) ||
                relation.equalsIgnoreCase(strings[4]);

        if (currentValue == 0) {
            AdvancedEffect.setFlags(new int[5]);
        }
        return allowed;
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        return true;
    }

    private static final String[] strings;

    // Builds the decoded string table from two sets of length-prefixed encoded parts
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\n';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(103, toXorChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        encoded = "";
        encodedLength = "".length();
        partLength = '\u0004';
        position = -1;
        while (true) {
            position++;
            decoded[index++] = decodeString(51, toXorChars(encoded.substring(position, position + partLength)));
            if ((position += partLength) >= encodedLength) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(int key, char [] keyString) {
        int j=0, keyNum;
        for (int chCount=keyString.length; chCount>j;) {
            char c = keyString[j];
            switch (j % 7) {
                case 0: keyNum = 46;  break;
                case 1: keyNum = 121;  break;
                case 2: keyNum = 7;  break;
                case 3: keyNum = 98;  break;
                case 4: keyNum = 48;  break;
                case 5: keyNum = 104;  break;
                default: keyNum = 67;  break;
            }
            keyString[j++] = (char) (c ^ (key ^ keyNum));
        }
        return new String(keyString).intern();
    }
    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (67 ^ 0);
        }
        return chars;
    }

}
