package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

public class AEnchantmentSorting {

    public static void start() {
        String[] table = AdvancedGroup.getStringTable();
        AEnchants.clear();

        keys:
        for (String e : YamlFile.ENCHANTMENTS.getKeys("")) {
            if (!YamlFile.ENCHANTMENTS.contains(e + messages[12])) {
                failedToLoad(e, messages[1]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(e + messages[6])) {
                failedToLoad(e, messages[18]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(e + messages[10])) {
                failedToLoad(e, messages[17]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(e + messages[2]) || !AdvancedGroup.isGroup(YamlFile.ENCHANTMENTS.getString(e + messages[2]))) {
                failedToLoad(e, messages[5] + YamlFile.ENCHANTMENTS.getString(e + messages[2]) + messages[3]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(e + messages[4])) {
                warn(e, messages[15]);
            }

            if (!YamlFile.ENCHANTMENTS.contains(e + messages[7])) {
                warn(e, messages[20]);
            }

            AdvancedEnchantment enchantment = null;
            try {
                enchantment = new AdvancedEnchantment(e);
            } catch (Exception ex) {
                ex.printStackTrace();
                failedToLoad(e, messages[9]);
                continue;
            }

            if (enchantment == null) {
                continue;
            }

            if (enchantment.isNewOnly() && !MinecraftVersion.isNew()) {
                enchantment.setEnabled(false);
                continue;
            }

            if (!e.toLowerCase(Locale.ROOT).equals(e)) {
                failedToLoad(e, messages[14]);
                enchantment.setEnabled(false);
                continue;
            }


            for (String s : enchantment.getTypes()) {

                if (!EffectsHandler.getTriggerHandler().isValid(s)) {
                    failedToLoad(e, messages[16] + s + messages[19]);
                    enchantment.setEnabled(false);
                    continue keys;
                }
            }

            AEnchants.register(enchantment);
        }
        List<String> triggersToKeep = new ArrayList<>();
        boolean remove = false;
        for (AdvancedTrigger trigger : EffectsHandler.getTriggerHandler().getTriggers()) {
            remove = AEnchants.getTypeList(trigger.getTriggerName()).isEmpty();
            if (remove) continue;
            triggersToKeep.add(trigger.getTriggerName());
        }

        Iterator itr = Core.getSetsManager().getSetsList().iterator();
        while (itr.hasNext()) {
            ArmorSet temp = (ArmorSet) itr.next();
            triggersToKeep.addAll(temp.getSetEvents().keySet());
        }

        itr = Core.getWeaponHandler().getWeaponsList().iterator();
        while (itr.hasNext()) {
            AdvancedWeapon temp = (AdvancedWeapon) itr.next();
            triggersToKeep.addAll(temp.getWeaponEvents().keySet());
        }


        itr = EffectsHandler.getTriggerHandler().getTriggers().iterator();
        while (itr.hasNext()) {
            AdvancedTrigger trigger = (AdvancedTrigger) itr.next();

            if (!triggersToKeep.contains(trigger.getTriggerName())) {

                trigger.setEnabled(false);
            }
        }

    }


    private static void failedToLoad(String e, String error) {
        Core.getInstance().getLogger().severe(messages[8] + e + messages[11] + error);
    }

    private static void warn(String e, String error) {
        Core.getInstance().getLogger().warning(messages[13] + e + messages[0] + error);
    }

    private static final String[] messages;

    private static char[] toXorChars(String xorString) {
        char[] xChars = xorString.toCharArray();
        // If the length of the character array is less than 2, which
        // implies a single character, we XOR it with a fixed key.
        if (xChars.length < 2) {
            xChars[0] ^= 0x3f;
        }
        return xChars;
    }

    private static String decodeString(int k, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int xorKey = k;
            switch (i % 7) {
                case 0:
                    xorKey ^= 101;
                    break;
                case 1:
                    xorKey ^= 'm';
                    break;
                case 2:
                    xorKey ^= '|';
                    break;
                case 3:
                    xorKey ^= 'I';
                    break;
                case 4:
                    xorKey ^= '<';
                    break;
                case 5:
                    xorKey ^= 5;
                    break;
                default:
                    xorKey ^= 63;
                    break;
            }
            chars[i] ^= (xorKey);
        }
        return new String(chars).intern();
    }

    static {
        // Decodes the message table chunk by chunk, switching to the second key for the second part.
        String[] table = new String[21];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '0';
        int pos = -1;
        outer:
        while (true) {
            int key = 104;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String decoded = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        table[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        messages = table;
                        break outer;
                    default:
                        table[index++] = decoded;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\r';
                        pos = -1;
                        break;
                }
                key = 83;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }
}
