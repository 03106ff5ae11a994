/*
 * Fires this trigger's effects when a living entity is hurt by lightning, once for each item that
 * GetAllRollItems.getMainItems returns for that entity. A static block fills texts when the class
 * loads. The constructor passes texts[1] to AdvancedTrigger and sets texts[2] as the description.
 * onDamage uses texts[0] as a metadata key that stops the trigger, and builds each execution with
 * the damaged entity as victim and the current stack item as its item.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

public class StruckTrigger extends AdvancedTrigger {

    private static final String[] texts;

    // Decodes the packed string table
    static {
        // Each run in the packed text is preceded by a character that gives its length, except the
        // first, whose length is chunk. Each run is decoded with key 78 and stored in order, so
        // decoded needs one slot per run.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunk = '\t';
        int index = -1;
        while (true) {
            index++;
            // index++ steps past the length character, so the substring starts at the run's first
            // character.
            decoded[count++] = decode(78, toChars(packed.substring(index, index + chunk)));
            if ((index += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(index);
        }
        texts = decoded;
    }

    public StruckTrigger() {
        super(texts[1]);
        setDescription(texts[2]);
    }

    /**
     * At HIGHEST priority this runs after lower-priority listeners, and ignoreCancelled skips
     * damage that one of them has already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent e) {
        // The flag is read before any filtering; when it is set, the loop stops after the first
        // item.
        boolean flagged = HoldItemTrigger.isFlagged();
        if(e.getCause() != EntityDamageEvent.DamageCause.LIGHTNING) return;
        if(!(e.getEntity() instanceof LivingEntity)) return;
        // Entities carrying metadata under texts[0] never fire the trigger.
        if(e.getEntity().hasMetadata(texts[0])) return;
        LivingEntity damaged = (LivingEntity) e.getEntity();

        for (StackItem stackItem : GetAllRollItems.getMainItems(damaged)) {
            executionBuilder()
                    .setVictim(damaged)
                    .setAttackerMain(false).setEvent(e)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem()).buildAndExecute();
            if(flagged) break;
        }
    }

    /**
     * A run of one character is XORed with 0x35 before decoding; longer runs are returned
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask repeats every seven positions; with key 78 at
     * position 0 that is 78 ^ 5 = 75. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 109;
                    break;
                case 4:
                    mask = 31;
                    break;
                case 5:
                    mask = 24;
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
