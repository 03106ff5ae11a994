package net.jalrobex.ae.impl.effects.effects.conditions;

import java.util.Locale;
import java.util.logging.Level;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.Variables;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.impl.utils.text.Text;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

public class Fractor {
    private static final String[] strings;

    // Builds the string table from the encoded data in two passes.
    static {
        String[] decoded = new String[26];
        int row = 0;
        String rowData = "";
        int rowDataLength = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        outer:
        while (true) {
            int key = 34;
            index++;
            String chunk = rowData.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toCharArray(chunk));
                switch (pass) {
                    case 0:
                        decoded[row++] = value;
                        if ((index += chunkLength) < rowDataLength) {
                            chunkLength = rowData.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[row++] = value;
                        if ((index += chunkLength) < rowDataLength) {
                            chunkLength = rowData.charAt(index);
                            continue outer;
                        }
                        rowData = "";
                        rowDataLength = "".length();
                        chunkLength = '\n';
                        index = -1;
                        break;
                }
                key = 73;
                index++;
                chunk = rowData.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    public static ConResult getResult(String s, LivingEntity ent, LivingEntity attackedEnt, ActionExecution ae) {
        try {
            boolean flowFlag = ConditionType.flowFlag();
            if (s.startsWith("")) {
                s = s.substring(1);
            }
            if (s.endsWith("")) {
                s = s.substring(0, s.length() - 1);
            }

            try {
                s = s.toLowerCase(Locale.ROOT);

                try {
                    ASManager.debug(Fractor.strings[3]);
                    if (ent != null) ASManager.debug(Fractor.strings[24] + ent.getType());
                } catch (Exception e) {
                    throw wrap(e);
                }

                ASManager.debug(Fractor.strings[11] + (attackedEnt == null ? Fractor.strings[25] : attackedEnt.getType()));
                ASManager.debug(Fractor.strings[8] + s + "");
                ConResult conditionResult = parseCondition(s, ent, attackedEnt, ae);

                try {
                    if (conditionResult != null) ASManager.debug(Fractor.strings[12] + conditionResult.getCondition());
                } catch (Exception e) {
                    throw wrap(e);
                }

                ASManager.debug(Fractor.strings[3]);
                return conditionResult;
            } catch (Exception e) {
                try {
                    ASManager.reportIssue(e, Fractor.strings[19] + s);
                    ConResult fallback = new ConResult(ConditionType.STOP, "", ConditionType.STOP);
                    if (flowFlag) {
                        AdvancedEffect.setFlowFlags(new int[4]);
                    }

                    return fallback;
                } catch (Exception reportError) {
                    throw wrap(reportError);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static ConResult parseCondition(String s, LivingEntity ent, LivingEntity attackedEnt, ActionExecution ae) {
        boolean flowFlag = ConditionType.flowFlag();
        if (ent == null && attackedEnt == null) {
            Bukkit.getLogger().log(Level.SEVERE, Fractor.strings[7] + s);
            return null;
        } else {
            if (attackedEnt == null) {
                attackedEnt = ent;
            } else if (ent == null) {
                ent = attackedEnt;
            }

            s = Variables.replaceVariables(s, ent, attackedEnt, ae);
            ASManager.debug(Fractor.strings[5] + s + "");
            String stripped = s.replace(" ", "");
            String[] conditions = stripped.split("");
            String condition = conditions[0];
            if (conditions.length < 2) {
                Bukkit.getLogger().warning(Fractor.strings[19] + stripped + Fractor.strings[17]);
                if (ent instanceof Player) {
                    if (ent.isOp()) {
                        ent.sendMessage(Text.modify(Fractor.strings[15] + stripped + Fractor.strings[17]));
                    }
                }

                return new ConResult(ConditionType.STOP, 0, getOriginalCondition(stripped));
            } else {
                String ending = conditions[1];
                if (condition.contains(Fractor.strings[20])) {
                    String[] subConditions = condition.split(Fractor.strings[20]);
                    int len = subConditions.length;
                    int i = 0;
                    String string;

                    while (true) {
                        if (i < len) {
                            string = subConditions[i];
                            if (flowFlag) {
                                break;
                            }

                            if (!read(string, ent)) {
                                return new ConResult(ConditionType.NONE, null, getOriginalCondition(stripped));
                            }

                            ++i;
                            if (!flowFlag) {
                                continue;
                            }
                        }

                        string = conditions[1];
                        break;
                    }

                    return getEnding(string, ent);
                } else {
                    if (condition.contains(Fractor.strings[23])) {
                        String[] subConditions = condition.split(Fractor.strings[0]);
                        boolean anyTrue = false;
                        int len = subConditions.length;

                        String string;
                        search:
                        for (int i = 0; i < len; ++i) {
                            string = subConditions[i];
                            if (flowFlag) {
                                break search;
                            }

                            if (read(string, ent)) {
                                anyTrue = true;
                                if (!flowFlag) {
                                    break search;
                                }
                            }
                        }

                        string = conditions[1];
                        if (anyTrue) {
                            return getEnding(string, ent);
                        }

                        return new ConResult(ConditionType.NONE, null, getOriginalCondition(stripped));
                    } else {
                        return read(condition, ent) ? getEnding(ending, ent) : new ConResult(ConditionType.NONE, null, getOriginalCondition(stripped));
                    }
                }
            }
        }
    }

    private static ConResult getEnding(String ending, LivingEntity ent) {
        ConResult result = null;
        if (ending.contains(Fractor.strings[1])) {
            result = new ConResult(ConditionType.STOP, 0, getOriginalCondition(ending));
        } else if (ending.contains(Fractor.strings[16])) {
            result = new ConResult(ConditionType.FORCE, 0, getOriginalCondition(ending));
        } else if (ending.contains(Fractor.strings[18])) {
            result = new ConResult(ConditionType.CONTINUE, 0, getOriginalCondition(ending));
        } else if (ending.contains(Fractor.strings[21])) {
            result = new ConResult(ConditionType.ALLOW, 0, getOriginalCondition(ending));
        } else {
            String amount;
            if (ending.contains("")) {
                if (ending.contains(Fractor.strings[13])) {
                    amount = ending.replaceAll(" ", "").replace(Fractor.strings[13], "").replace("", "");
                    if (!StringUtils.isNumeric(amount)) {
                        if (ent instanceof Player) {
                            if (ent.isOp()) {
                                ent.sendMessage(ColorUtils.format(Fractor.strings[4] + amount + Fractor.strings[14]));
                            }
                        }

                        return new ConResult(ConditionType.NONE, null, getOriginalCondition(amount));
                    }

                    result = new ConResult(ConditionType.REMOVE, ASManager.parseInt(amount.split("")[1].replace("", "")), getOriginalCondition(amount));
                }
            } else if (ending.contains("") && ending.contains(Fractor.strings[13])) {
                amount = ending.replaceAll(" ", "").replace(Fractor.strings[13], "").replace("", "");
                if (!StringUtils.isNumeric(amount)) {
                    if (ent instanceof Player) {
                        if (ent.isOp()) {
                            ent.sendMessage(ColorUtils.format(Fractor.strings[4] + amount + Fractor.strings[9]));
                        }
                    }

                    return new ConResult(ConditionType.NONE, null, getOriginalCondition(amount));
                }

                result = new ConResult(ConditionType.ADD, ASManager.parseInt(amount), getOriginalCondition(amount));
            }
        }

        return result;
    }

    private static boolean read(String condition, LivingEntity ent) {
        boolean flowFlag = ConditionType.flowFlag();
        boolean result = false;
        String[] operands;
        if (condition.contains(Fractor.strings[2])) {
            operands = condition.split(Fractor.strings[2]);
            if (!MathUtils.isDouble(operands[0]) || !MathUtils.isDouble(operands[1])) {
                if (ent instanceof Player) {
                    if (ent.isOp()) {
                        ent.sendMessage(ColorUtils.format(Fractor.strings[4] + condition + Fractor.strings[9]));
                    }
                }

                return false;
            }

            result = Double.parseDouble(operands[0]) >= Double.parseDouble(operands[1]);
            if (!flowFlag) {
                return result;
            }
        }

        if (condition.contains(Fractor.strings[22])) {
            operands = condition.split(Fractor.strings[22]);
            if (!MathUtils.isDouble(operands[0]) || !MathUtils.isDouble(operands[1])) {
                if (ent instanceof Player) {
                    if (ent.isOp()) {
                        ent.sendMessage(ColorUtils.format(Fractor.strings[4] + condition + Fractor.strings[9]));
                    }
                }

                return false;
            }

            result = Double.parseDouble(operands[0]) <= Double.parseDouble(operands[1]);
            if (!flowFlag) {
                return result;
            }
        }

        if (condition.contains("")) {
            operands = condition.split("");
            if (!MathUtils.isDouble(operands[0]) || !MathUtils.isDouble(operands[1])) {
                if (ent instanceof Player) {
                    if (ent.isOp()) {
                        ent.sendMessage(ColorUtils.format(Fractor.strings[4] + condition + Fractor.strings[9]));
                    }
                }

                return false;
            }

            result = Double.parseDouble(operands[0]) > Double.parseDouble(operands[1]);
            if (!flowFlag) {
                return result;
            }
        }

        if (condition.contains("")) {
            operands = condition.split("");
            if (!MathUtils.isDouble(operands[0]) || !MathUtils.isDouble(operands[1])) {
                if (!(ent instanceof Player) || !ent.isOp()) {
                    return result;
                }

                ent.sendMessage(ColorUtils.format(Fractor.strings[4] + condition + Fractor.strings[9]));
                if (!flowFlag) {
                    return result;
                }
            }

            result = Double.parseDouble(operands[0]) < Double.parseDouble(operands[1]);
            if (!flowFlag) {
                return result;
            }
        }

        if (condition.contains(Fractor.strings[6])) {
            operands = condition.split(Fractor.strings[6]);
            if (!MathUtils.isDouble(operands[0]) || !MathUtils.isDouble(operands[1])) {
                result = !operands[0].equalsIgnoreCase(operands[1]);
                if (!flowFlag) {
                    return result;
                }
            }

            result = Double.parseDouble(operands[0]) != Double.parseDouble(operands[1]);
            if (!flowFlag) {
                return result;
            }
        }

        if (condition.contains("")) {
            operands = condition.split("");
            if (!MathUtils.isDouble(operands[0]) || !MathUtils.isDouble(operands[1])) {
                result = operands[0].equalsIgnoreCase(operands[1]);
                if (!flowFlag) {
                    return result;
                }
            }

            result = Double.parseDouble(operands[0]) == Double.parseDouble(operands[1]);
            if (!flowFlag) {
                return result;
            }
        }

        if (condition.contains(Fractor.strings[10])) {
            operands = condition.split(Fractor.strings[10]);
            result = operands[0].toLowerCase(Locale.ROOT).contains(operands[1].toLowerCase(Locale.ROOT));
        }

        return result;
    }

    private static ConditionType getOriginalCondition(String ending) {
        if (ending.contains(Fractor.strings[1])) {
            return ConditionType.STOP;
        } else if (ending.contains(Fractor.strings[16])) {
            return ConditionType.FORCE;
        } else if (ending.contains(Fractor.strings[18])) {
            return ConditionType.CONTINUE;
        } else if (ending.contains(Fractor.strings[21])) {
            return ConditionType.ALLOW;
        } else {
            String amount;
            if (!ending.contains("")) {
                if (ending.contains("") && ending.contains(Fractor.strings[13])) {
                    amount = ending.replaceAll(" ", "").replace(Fractor.strings[13], "").replace("", "");
                    return !StringUtils.isNumeric(amount) ? ConditionType.NONE : ConditionType.ADD;
                } else {
                    return ConditionType.NONE;
                }
            } else if (ending.contains(Fractor.strings[13])) {
                return ConditionType.REMOVE;
            } else {
                return ConditionType.NONE;
            }
        }
    }

    private static Exception wrap(Exception exc) {
        return exc;
    }

    private static char[] toCharArray(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 71);
        }

        return charArray;
    }

    private static String decode(int key, char[] array) {
        int count = array.length;
        char[] data = array;
        int dec = 0;

        while (true) {
            if (count <= dec) {
                return new String(data).intern();
            }

            data[dec] = (char)(data[dec] ^ (key ^ new int[]{81, 102, 43, 15, 105, 103, 71}[dec % 7]));
            ++dec;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
