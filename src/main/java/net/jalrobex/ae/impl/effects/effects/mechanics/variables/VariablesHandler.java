/*
 * Keeps a map from each variable's token to its VariableType, and rewrites effect lines by letting
 * each registered variable whose token appears in the line parse it. The constructor registers the
 * built-in variables, and adds EnchantLevelVariable only when the plugin named by texts[0] is
 * enabled. A static int flag starts at 115 when the class loads, is changed by register depending
 * on AdvancedEffect.getFlags(), and gates parseEffectLine: while flag is 0, lines come back
 * unchanged. The constructor also checks flag after seven registrations and installs a
 * three-element flags array in AdvancedEffect if it is 0.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.variables;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.external.EnchantLevelVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.AttackerNameVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.DamageCauseVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.DamageVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.LastRandomVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.PlayerNameVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.RawDamageVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.SystemTimeVariable;
import net.jalrobex.ae.impl.effects.effects.mechanics.variables.internal.VictimNameVariable;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class VariablesHandler {

    /**
     * Shared by all instances; register and threshold decide how it changes.
     */
    private static int flag;
    private static final String[] texts;
    /**
     * Keyed by each variable's getVariable() token; registering the same token again replaces the
     * earlier variable.
     */
    private final HashMap<String, VariableType> variableMap = new HashMap<>();

    // Decodes the packed string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        // Set before any instance exists, so the first register call sees a nonzero flag.
        setFlag(115);
        char chunk = '\u0014';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(62, toChars(packed.substring(index, index + chunk)));
            if ((index += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(index);
        }
        texts = decoded;
    }

    public VariablesHandler(JavaPlugin executingPlugin) {
        this.register(executingPlugin, new SystemTimeVariable());
        this.register(executingPlugin, new AttackerNameVariable());
        this.register(executingPlugin, new VictimNameVariable());
        this.register(executingPlugin, new LastRandomVariable());
        this.register(executingPlugin, new DamageCauseVariable());
        this.register(executingPlugin, new RawDamageVariable());
        this.register(executingPlugin, new DamageVariable());
        // Read before the eighth registration, so it reflects the flag after the seven
        // registrations above.
        int currentFlag = getFlag();
        this.register(executingPlugin, new PlayerNameVariable());
        // texts[0] is used as a plugin name for the enabled check.
        if(Bukkit.getPluginManager().isPluginEnabled(texts[0])) {
            this.register(executingPlugin, new EnchantLevelVariable());
        }

        // Once this array is installed, later register calls take the counter branch and update
        // flag.
        if(currentFlag == 0) {
            AdvancedEffect.setFlags(new int[3]);
        }

    }

    /**
     * Delegates with a null name.
     */
    public void register(JavaPlugin plugin, VariableType variable) {
        this.register(plugin, null, variable);
    }

    public void register(JavaPlugin plugin, String name, VariableType variable) {
        // counter starts at 89 when flag is 0 and at 0 otherwise. If AdvancedEffect.getFlags() is
        // non-null, flag becomes counter + 1, so 115 goes to 1 and 0 goes to 90. If the flags
        // array is null, flag is left as it was.
        int counter = threshold();
        // A registration from any plugin other than EffectsHandler's instance is logged with that
        // plugin's name, texts[1] and the token; the handler's own registrations are not logged.
        if(!plugin.equals(EffectsHandler.getInstance())) {
            EffectsHandler.getInstance().getLogger().info("" + plugin.getName() + texts[1] + variable.getVariable());
        }

        this.variableMap.put(variable.getVariable(), variable);
        if(AdvancedEffect.getFlags() != null) {
            counter += 1;
            setFlag(counter);
        }

    }

    /**
     * flag is read once, so every zero check in the loop sees the same value. With flag 0 the
     * first entry returns the line untouched, and an empty map also returns it unchanged.
     * Otherwise each variable whose token the current line contains rewrites it in HashMap
     * iteration order, so later variables see earlier rewrites.
     */
    public String parseEffectLine(String line, LivingEntity entity, ExecutionTask task) {
        int currentFlag = getFlag();
        Iterator<Map.Entry<String, VariableType>> iterator = this.variableMap.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, VariableType> entry = iterator.next();
            if(currentFlag == 0) {
                return line;
            }

            if(line.contains(entry.getKey()) || currentFlag == 0) {
                VariableType variable = entry.getValue();
                line = variable.parse(line, entity, task);
                if(currentFlag == 0) {
                    break;
                }
            }
        }

        return line;
    }

    public static void setFlag(int value) {
        flag = value;
    }

    public static int getFlag() {
        return flag;
    }

    /**
     * Returns 89, the char value of 'Y', when flag is 0, and 0 otherwise.
     */
    public static int threshold() {
        return getFlag() == 0? 'Y':0;
    }

    /**
     * A run of one character is XORed with 0x35; longer runs are returned unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask repeats every seven positions; with key 62 at
     * position 0 that is 62 ^ 27 = 37. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 70;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 53;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
