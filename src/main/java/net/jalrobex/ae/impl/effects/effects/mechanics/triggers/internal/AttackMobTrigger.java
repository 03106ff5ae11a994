/*
 * Runs configured effects when a living entity damages a living entity that is not a player. The
 * constructor registers the trigger under a name from the decoded string table and turns on
 * combos. playerHitMob filters the Bukkit damage event, adds a combo for the damager, then builds
 * one execution per main roll item of the damager. The static initializer fills encodedStrings
 * when the class loads, before the constructor or handler read it; decodeChars and decryptString
 * serve only that initializer.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class AttackMobTrigger extends AdvancedTrigger {

    private static final String[] encodedStrings;

    public AttackMobTrigger() {
        super(encodedStrings[0]);
        setDescription(
                encodedStrings[3]
        );
        // Combos are fed by the handler's addCombo call with the damager's UUID.
        setComboEnabled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitMob(EntityDamageByEntityEvent event) {
        // Read once per event; when true the item loop ends after the first item that actually
        // executes.
        boolean firstOnly = HoldItemTrigger.stopAfterFirstItem();

        if (!(event.getEntity() instanceof LivingEntity)) {
            return;
        }
        // Player victims are left to AttackTrigger, which keeps only that case.
        if (event.getEntity() instanceof Player) {
            return;
        }
        if (event.getEntity().hasMetadata(encodedStrings[2])) {
            return;
        }

        if (!(event.getDamager() instanceof LivingEntity)) {
            return;
        }

        // Armor stands are LivingEntity in Bukkit, so they pass the first check and must be
        // excluded by type.
        if (event.getEntityType() == EntityType.ARMOR_STAND) {
            return;
        }
        if (event.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) {
            return;
        }
        LivingEntity damager = (LivingEntity) event.getDamager();
        LivingEntity victim = (LivingEntity) event.getEntity();

        // Only for a damage cause whose name matches this table entry, ignoring case, does the
        // second metadata key on the victim cancel the trigger.
        if (event.getCause().name().equalsIgnoreCase(encodedStrings[4])) {
            if (victim.hasMetadata(encodedStrings[1])) return;
        }

        // The combo is added before the loop, so it counts even if every item is skipped.
        addCombo(damager.getUniqueId());

        for (StackItem item : GetAllRollItems.getMainItems(damager)) {
            // The skip comes before the firstOnly break, so with an offhand item listed first the
            // loop still reaches the next item.
            if (item.getRollItemType() == RollItemType.OFFHAND) continue;
            executionBuilder()
                    .setAttacker(damager)
                    .setVictim(victim)
                    .setAttackerMain(true)
                    .setStackItem(item)
                    .setEvent(event)
                    .setItemType(item.getRollItemType())
                    .setItem(item.getItem())
                    .buildAndExecute();
            if (firstOnly) {
                break;
            }
        }
    }

    // Decodes the string table in two segments, each with its own key.
    static {
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\n';
        int position = -1;
        // The outer loop decodes the first segment with key 8, where each chunk is preceded by a
        // char giving its length, starting at 10. When that segment runs out, the second one is
        // loaded with key 28 and first length 36, and the segment is set to 0 so case 0 stores its
        // chunks until it ends the loop.
        outer:
        while (true) {
            int key = 8;
            position++;
            // position was just advanced past the length char, so the chunk starts right after it.
            String chunk = encoded.substring(position, position + chunkLength);
            int segment = -1;
            while (true) {
                String value = decryptString(key, decodeChars(chunk));
                switch (segment) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        // Resetting position to -1 makes the next increment land on index 0 of the
                        // second segment.
                        encoded = "";
                        length = "".length();
                        chunkLength = '$';
                        position = -1;
                        break;
                }
                key = 28;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                segment = 0;
            }
        }
        encodedStrings = decoded;
    }

    /**
     * Only a one-char chunk gets the extra XOR with 's'; the array is changed in place and
     * returned.
     */
    private static char[] decodeChars(String encodedString) {
        char[] eChars = encodedString.toCharArray();
        if (eChars.length < 2) { eChars[0] = (char) (eChars[0] ^ 's'); }
        return eChars;
    }

    /**
     * Each char is XORed with the key and a mask that repeats every 7 positions; e.g. index 8
     * gives 8 % 7 = 1, mask 36, and with key 8 the char is XORed with 8 ^ 36 = 44.
     */
    private static String decryptString(int key, char[] eChars) {
        for (int i = 0, stringLength = eChars.length; i < stringLength; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 35;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 33;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 115;
                    break;
            }
            eChars[i] = (char) (eChars[i] ^ key ^ mask);
        }
        return new String(eChars).intern();
    }

}
