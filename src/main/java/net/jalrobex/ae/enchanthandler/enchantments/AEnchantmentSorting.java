/*
 * Loads enchantments from the enchantments config into the AEnchants registry, then disables every
 * trigger that nothing loaded uses. start() first empties the registry. It then checks each
 * top-level config key for required sub-keys, a known group and valid trigger types, and registers
 * only the entries that pass. Next it keeps the triggers named by a registered enchantment, an
 * armor set event or a weapon event, and switches the rest off. It depends on the trigger handler,
 * the sets manager and the weapon handler already being filled. All log text comes from a message
 * table built when the class loads.
 */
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

        // This label lets the loop over trigger types drop the whole enchantment as soon as one
        // type fails.
        keys:
        for (String name : YamlFile.ENCHANTMENTS.getKeys("")) {
            // The first three checks are hard requirements: if any sub-key is missing, the entry
            // is logged as failed and skipped before an AdvancedEnchantment is built.
            if (!YamlFile.ENCHANTMENTS.contains(name + messages[12])) {
                failedToLoad(name, messages[1]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(name + messages[6])) {
                failedToLoad(name, messages[18]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(name + messages[10])) {
                failedToLoad(name, messages[17]);
                continue;
            }

            if (!YamlFile.ENCHANTMENTS.contains(name + messages[2]) || !AdvancedGroup.isGroup(YamlFile.ENCHANTMENTS.getString(name + messages[2]))) {
                failedToLoad(name, messages[5] + YamlFile.ENCHANTMENTS.getString(name + messages[2]) + messages[3]);
                continue;
            }

            // These two sub-keys are optional: a missing one only logs a warning and loading goes
            // on.
            if (!YamlFile.ENCHANTMENTS.contains(name + messages[4])) {
                warn(name, messages[15]);
            }

            if (!YamlFile.ENCHANTMENTS.contains(name + messages[7])) {
                warn(name, messages[20]);
            }

            AdvancedEnchantment enchantment = null;
            // Any exception from the constructor is printed and logged, and that entry is skipped,
            // so one bad enchantment does not stop the others from loading.
            try {
                enchantment = new AdvancedEnchantment(name);
            } catch (Exception ex) {
                ex.printStackTrace();
                failedToLoad(name, messages[9]);
                continue;
            }

            if (enchantment == null) {
                continue;
            }

            // On a server that is not the newer version, new-only enchantments are disabled
            // without a log line.
            if (enchantment.isNewOnly() && !MinecraftVersion.isNew()) {
                enchantment.setEnabled(false);
                continue;
            }

            // Names must already be lower case; "Lifesteal" fails and "lifesteal" passes.
            // Locale.ROOT keeps the check from depending on the server's default locale.
            if (!name.toLowerCase(Locale.ROOT).equals(name)) {
                failedToLoad(name, messages[14]);
                enchantment.setEnabled(false);
                continue;
            }


            for (String type : enchantment.getTypes()) {

                // Every declared type must be a trigger the handler knows; a single bad type
                // disables the enchantment and moves on to the next config key.
                if (!EffectsHandler.getTriggerHandler().isValid(type)) {
                    failedToLoad(name, messages[16] + type + messages[19]);
                    enchantment.setEnabled(false);
                    continue keys;
                }
            }

            // Only entries that passed every check reach the registry, which also indexes them by
            // type and group.
            AEnchants.register(enchantment);
        }
        List<String> triggersToKeep = new ArrayList<>();
        boolean remove = false;
        for (AdvancedTrigger trigger : EffectsHandler.getTriggerHandler().getTriggers()) {
            // A trigger is kept when at least one registered enchantment lists it as a type, so
            // this has to run after the registration loop above.
            remove = AEnchants.getTypeList(trigger.getTriggerName()).isEmpty();
            if (remove) continue;
            triggersToKeep.add(trigger.getTriggerName());
        }

        // Armor set event keys are trigger names, so triggers used only by sets stay enabled even
        // with no enchantment. Duplicates in the list do no harm because it is only queried with
        // contains.
        Iterator itr = Core.getSetsManager().getSetsList().iterator();
        while (itr.hasNext()) {
            ArmorSet armorSet = (ArmorSet) itr.next();
            triggersToKeep.addAll(armorSet.getSetEvents().keySet());
        }

        // Weapon event keys are added the same way, for triggers used only by weapons.
        itr = Core.getWeaponHandler().getWeaponsList().iterator();
        while (itr.hasNext()) {
            AdvancedWeapon weapon = (AdvancedWeapon) itr.next();
            triggersToKeep.addAll(weapon.getWeaponEvents().keySet());
        }


        itr = EffectsHandler.getTriggerHandler().getTriggers().iterator();
        while (itr.hasNext()) {
            AdvancedTrigger trigger = (AdvancedTrigger) itr.next();

            // Triggers outside the keep list are only disabled, not removed from the handler.
            if (!triggersToKeep.contains(trigger.getTriggerName())) {

                trigger.setEnabled(false);
            }
        }

    }


    /**
     * Logs at severe level, naming the enchantment and the reason it was not loaded.
     */
    private static void failedToLoad(String name, String error) {
        Core.getInstance().getLogger().severe(messages[8] + name + messages[11] + error);
    }

    /**
     * Logs at warning level; unlike failedToLoad, the caller keeps loading the entry.
     */
    private static void warn(String name, String error) {
        Core.getInstance().getLogger().warning(messages[13] + name + messages[0] + error);
    }

    /**
     * Holds 21 log fragments indexed by position, filled once by the static initializer below.
     */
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

    /**
     * Each character is XORed with k mixed with one of seven values chosen by its position modulo
     * 7, so the pattern repeats every seven characters.
     */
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
        // Each chunk's length is read from the character just after the previous chunk. Stage -1
        // fills the first part with key 104, then resets the source and switches to key 83 for
        // stage 0. Stage 0 publishes the table once its source runs out.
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
