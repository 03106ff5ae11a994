/*
 * Runs configured effects once each time an entity fires a bow, with the shooter as the main
 * attacker. The item is the bow from the event and the roll type comes from the hand that held it.
 * The shot force is passed on as a variable. Unlike the attack triggers, there is no filtering, no
 * combo and no loop over roll items. The name, description and variable prefix come from a string
 * table filled in the static initializer.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityShootBowEvent;

public class BowFireTrigger extends AdvancedTrigger {

  private static final String[] encodedStrings;

    public BowFireTrigger() {
        super(encodedStrings[0]);
        setDescription(
                encodedStrings[2]
        );
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onShoot(EntityShootBowEvent event) {


        // The force is joined as text after the table prefix; e.g. a force of 1.0 yields the
        // prefix followed by "1.0".
        executionBuilder().setAttacker(event.getEntity())
                .setAttackerMain(true)
                .setEvent(event)
                .setItemType(RollItemType.getFromEquipment(event.getHand()))
                .setItem(event.getBow())
                .processVariables(encodedStrings[1] + event.getForce())
                .buildAndExecute();
    }

    // Decodes the string table; each chunk is prefixed by its length.
    static {
        // The array holds three entries because the class reads indices 0, 1 and 2.
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\b';
        int position = -1;
        // A single segment with fixed key 55: the first chunk length is 8, and the char after each
        // chunk gives the length of the next. The loop ends once position reaches the end.
        while (true) {
            position++;
            String value = decryptString(55, decodeChars(encoded.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        encodedStrings = decoded;
    }

    /**
     * A one-char chunk is XORed with 'b' before decryption; longer chunks pass through unchanged.
     */
    private static char[] decodeChars(String encodedString) {
        char[] eChars = encodedString.toCharArray();
        if (eChars.length < 2) { eChars[0] = (char) (eChars[0] ^ 'b'); }
        return eChars;
    }

    /**
     * For example, index 7 gives 7 % 7 = 0 and mask 40, so with key 55 the char is XORed with 55 ^
     * 40 = 31; the result is interned.
     */
    private static String decryptString(int key, char[] eChars) {
        for (int i = 0, stringLength = eChars.length; i < stringLength; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 98;
                    break;
            }
            eChars[i] = (char) (eChars[i] ^ key ^ mask);
        }
        return new String(eChars).intern();
    }

}
