/*
 * Answers the protection system's break and attack questions by asking the Lands hook, as one
 * ProtectionType that ProtectionHandler registers only when the Lands hook is enabled. Both checks
 * fetch the hook again on each call and allow the action when no hook is returned, so a missing
 * integration never blocks an effect.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.LandsHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LandsCheck implements ProtectionType {
    private static final String typeName = decodeString(66, toXorChars(""));
    @Override
    public String getName() {
        return typeName;
    }

    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        LandsHook hook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        // A null hook means there is no Lands data to consult, so the action is allowed rather
        // than denied.
        if(hook == null) return true;

        return hook.canBuild(player, location);

    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        LandsHook hook = (LandsHook) HooksHandler.getHook(HookPlugin.LANDS);
        if(hook == null) return true;

        return hook.canAttack(player, target);
    }

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(int key, char [] keyString) {
        int j=0, keyNum;
        // The mask for each character is the key XORed with a table value picked by index modulo
        // 7, so the pattern repeats every seven characters; because XOR undoes itself, running the
        // same key over the output restores the input.
        for (int chCount=keyString.length; chCount>j;) {
            char c = keyString[j];
            switch (j % 7) {
                case 0: keyNum = 29;  break;
                case 1: keyNum = 104;  break;
                case 2: keyNum = 70;  break;
                case 3: keyNum = 88;  break;
                case 4: keyNum = 41;  break;
                case 5: keyNum = 23;  break;
                default: keyNum = 7;  break;
            }
            keyString[j++] = (char) (c ^ (key ^ keyNum));
        }
        return new String(keyString).intern();
    }
    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (7 ^ 0);
        }
        return chars;
    }

}
