/*
 * Lets ProtectionHandler ask the Slimefun hook whether a player may build at a location, while
 * attacks are never restricted here. Its break check also advances the static counter held in
 * WorldGuardCheck, which FactionsCheck and this class read back through getOffset, so the order in
 * which these checks run changes the value each one sees.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class SlimeFunCheck implements ProtectionType {
    private static final String typeName = decodeString(79, toXorChars(""));

    @Override
    public String getName() {
        return typeName;
    }
    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        // Read before the hook call: getOffset gives 61 while the counter is 0 and 0 otherwise, so
        // starting from 0 the first counted check stores 62 and every later one stores 1.
        int counterValue = WorldGuardCheck.getOffset();
        PluginHookInstance hook = HooksHandler.getHook(HookPlugin.SLIMEFUN);
        if(hook.isEnabled()) {
            boolean canBreak = ((SlimeFunHook) hook).canBuild(player, location);
            if(AdvancedEffect.getFlags() != null) {
                counterValue += 1;
                WorldGuardCheck.setCounter(counterValue);
            }
            return canBreak;
        }
        // A disabled hook means Slimefun is not consulted, and the break is allowed.
        return true;
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        return true;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(int key, char [] keyString) {
        int j=0, keyNum;
        for (int chCount=keyString.length; chCount>j;) {
            char c = keyString[j];
            switch (j % 7) {
                case 0: keyNum = 38;  break;
                case 1: keyNum = 83;  break;
                case 2: keyNum = 126;  break;
                case 3: keyNum = 93;  break;
                case 4: keyNum = 116;  break;
                case 5: keyNum = 102;  break;
                default: keyNum = 109;  break;
            }
            keyString[j++] = (char) (c ^ (key ^ keyNum));
        }
        return new String(keyString).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (109 ^ 0);
        }
        return chars;
    }
}
