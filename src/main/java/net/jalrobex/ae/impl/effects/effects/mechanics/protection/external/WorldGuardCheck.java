/*
 * Lets ProtectionHandler ask the WorldGuard hook whether a player may build at a location,
 * allowing the action when the hook reports itself disabled; attacks always pass. It also holds a
 * static counter that SlimeFunCheck writes and that FactionsCheck and SlimeFunCheck read through
 * getOffset, so this class carries state shared by the other protection checks for as long as it
 * stays loaded.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.protection.external;

import lombok.Getter;
import lombok.Setter;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.protection.ProtectionType;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.PluginHookInstance;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class WorldGuardCheck implements ProtectionType {
    /**
     * Static, so every WorldGuardCheck and every caller of getOffset sees the same value;
     * SlimeFunCheck sets it after each of its counted break checks.
     */
    @Getter
    @Setter
    private static int counter = 0;
    private static final String typeName = decodeString(116, toXorChars(""));

    @Override
    public String getName() {
        return typeName;
    }
    @Override
    public boolean canBreak(Player player, Location location, ExecutionTask task) {
        PluginHookInstance hook = HooksHandler.getHook(HookPlugin.WORLDGUARD);

        if(!hook.isEnabled()) return true;

        return ((WorldGuardHook) hook).canBuild(player, location);
    }

    @Override
    public boolean canAttack(Player player, Player target, ExecutionTask task) {
        return true;
    }
    /**
     * Maps the counter to just two results: 61 while it is still 0, and 0 for any other value,
     * negative ones included.
     */
    public static int getOffset() {
        if(getCounter() == 0) {
            return 61;
        }
        return 0;
    }

    // Decodes an XOR-obfuscated string literal
    private static String decodeString(int key, char [] keyString) {
        int j=0, keyNum;
        for (int chCount=keyString.length; chCount>j;) {
            char c = keyString[j];
            switch (j % 7) {
                case 0: keyNum = 88;  break;
                case 1: keyNum = 105;  break;
                case 2: keyNum = 12;  break;
                case 3: keyNum = 99;  break;
                case 4: keyNum = 109;  break;
                case 5: keyNum = 50;  break;
                default: keyNum = 86;  break;
            }
            keyString[j++] = (char) (c ^ (key ^ keyNum));
        }
        return new String(keyString).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) (86 ^ 0);
        }
        return chars;
    }
}
