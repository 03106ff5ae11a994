/*
 * Evaluates a condition expression through Fractor against the attacker and victim of the current
 * task and turns the outcome into text. It returns a stored name in three cases: no original
 * condition came back, an ALLOW condition turned into something else, or the result is STOP;
 * otherwise it returns an empty string. A missing original condition is also reported through
 * ASManager. When RandomNumberFunction's shared array is set, a passing call sets AdvancedEffect's
 * flow state, which ChanceFunction checks.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.functions.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.conditions.ConResult;
import net.jalrobex.ae.impl.effects.effects.conditions.ConditionType;
import net.jalrobex.ae.impl.effects.effects.conditions.Fractor;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.functions.FunctionType;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;

public class ConditionFunction implements FunctionType {
    /**
     * Three entries from the static initializer: index 2 for getName, index 1 as the report
     * message prefix, and index 0 as the blocking result.
     */
    private static final String[] conditionNames = new String[3];
    @Override
    public String getName() {
        return conditionNames[2];
    }

    @Override
    public String parse(String content, LivingEntity entity, ExecutionTask task) {
        ConResult result = Fractor.getResult(content, task.getBuilder().getAttacker(), task.getBuilder().getVictim(), task.getActionExecution());
        // Read before the checks but only used once all of them pass.
        final int[] randomWord = RandomNumberFunction.getLastArray();

        if(result.getOriginalCondition() == null) {
            // The message is the stored prefix followed by the raw content, so the report shows
            // which expression failed to resolve.
            ASManager.reportIssue(new NullPointerException(), conditionNames[1] + content + "");
            return conditionNames[0];
        }
        // An ALLOW condition that evaluated to any other type counts as blocked, giving the same
        // result as STOP below.
        if (result.getOriginalCondition() == ConditionType.ALLOW &&
                result.getCondition() != ConditionType.ALLOW) {
            return conditionNames[0];
        }
        if(result.getCondition() == ConditionType.STOP) {
            return conditionNames[0];
        }
        // Only a non-null shared array sets a one-element flow state; a null array leaves the flow
        // state untouched.
        if (randomWord != null)
            AdvancedEffect.setFlowState(new int[1]);
        return "";
    }

    static {
        String data = "";
        int length = data.length();
        int index = 0;
        int offset = -1;
        char chunkLength = 5;
        // The first chunk is five chars; later lengths are read from the data, and results go in
        // order into conditionNames.
        while (true) {
            offset++;
            conditionNames[index++] = decode(19, prepare(data.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length)
                break;
            chunkLength = data.charAt(offset);
        }
    }

    private static char[] prepare(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 33);
        }
        return charArray;
    }

    // Decodes the obfuscated string constants
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index % 7;
            // The per-index mask cycles every seven chars and is combined with key 19; prepare has
            // already applied an extra XOR with 33 to one-char input.
            chars[index] = (char) (chars[index] ^ (key ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? position != 5 ? 33 : 59 : 98 : 41 : 36 : 87 : 4)));
            index++;
        }
        return new String(chars).intern();
    }
}
