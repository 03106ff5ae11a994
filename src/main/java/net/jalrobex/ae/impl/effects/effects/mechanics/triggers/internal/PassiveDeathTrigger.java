/*
 * Runs actions from the dying entity's own inventory items when it takes lethal damage from any
 * source. It listens at highest priority and ignores cancelled events. It skips causes whose names
 * contain any of three stored entries, non-living entities, entities carrying a metadata tag and
 * hits that leave health above zero. On versions numbered 1130 or above, it also skips entities
 * holding a stored item type in either hand. The flag from HoldItemTrigger decides whether every
 * roll item runs or only the first.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class PassiveDeathTrigger extends AdvancedTrigger {
    /**
     * Filled once by the static block: index 3 is the trigger name, 0 the description, 2, 4 and 5
     * cause filters, 6 a metadata key and 1 an item type name.
     */
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[7];
        // The second segment writes from the index where the first one stopped.
        int next = decodeSegment("", ';', 74, decoded, 0);
        decodeSegment("", '\t', 50, decoded, next);
        STRINGS = decoded;
    }

    public PassiveDeathTrigger() {
        super(STRINGS[3]);
        setComboEnabled(true);
        setDescription(STRINGS[0]);
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPassiveDeath(EntityDamageEvent event) {
        // Read once per event; false makes the loop below stop after its first stack item.
        boolean flowFlag = HoldItemTrigger.flowFlag();
        // This is a substring test on the enum name, so every cause whose name contains the entry
        // is skipped.
        if (event.getCause().name().contains(STRINGS[4])) {
            return;
        }
        if (event.getCause().name().contains(STRINGS[5])) {
            return;
        }
        if (event.getCause().name().contains(STRINGS[2])) {
            return;
        }

        if (!(event.getEntity() instanceof LivingEntity)) return;

        if (event.getEntity().hasMetadata(STRINGS[6])) return;
        LivingEntity victim = (LivingEntity) event.getEntity();
        // Only lethal hits pass: with health 6, damage 6 leaves 0 and continues, while damage 5.5
        // leaves 0.5 and returns.
        if (victim.getHealth() - event.getFinalDamage() > 0) {
            return;
        }
        if (MinecraftVersion.getVersionNumber() >= 1130) {
            ItemStack weapon = victim.getEquipment().getItemInMainHand();
            ItemStack offhand = victim.getEquipment().getItemInOffHand();
            // The match ignores case, and either hand is enough to skip the trigger.
            if ((weapon.getType().name().equalsIgnoreCase(STRINGS[1]) || offhand.getType().name().
                    equalsIgnoreCase(STRINGS[1]))) {
                return;
            }
        }

        // Send to executor

        for (StackItem stackItem : GetAllRollItems.getInventoryItems(victim)) {
            // No attacker is set, and attacker-main is false, because only the victim's items are
            // rolled.
            executionBuilder()
                    .setVictim(victim)
                    .setAttackerMain(false)
                    .setEvent(event)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            if (!flowFlag) break;
        }

    }

    // Reads length-prefixed entries from data; the first entry's length is passed in
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            // After each entry, the next char gives the following entry's length.
            out[index++] = decode(key, toChars(data.substring(pos, pos + length)));
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Single-char entries get an extra XOR before decoding.
        if (chars.length < 2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 41;
                    break;
            }
            // The mask cycles every 7 chars: with key 50 at i=0, the char is XORed with 50^122 =
            // 72.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
