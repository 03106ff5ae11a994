/*
 * Runs shield-block effects when a living entity takes blocked damage from another living entity
 * and survives it. The handler filters the damage event. It then either runs one execution for the
 * main-hand item, when both hands hold items whose type names contain strings[3], or runs one
 * execution per item from GetAllRollItems.getMainItems. The static block fills the string table
 * once, before any instance exists, and the constructor and handler read it by index.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.EntityEquipment;

@SuppressWarnings({"unused", "DuplicatedCode"})
public class ShieldBlockTrigger extends AdvancedTrigger {
    // Name and description come from the string table, which the static block has already filled
    // by the time any constructor runs.
    public ShieldBlockTrigger() {
        super(strings[0]);
        setDescription(strings[2]);
    }

    // Four-entry table: index 0 is the trigger name, 1 a metadata key that blocks the trigger, 2
    // the description, and 3 the item type-name fragment.
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        decodeLoop:
        while (true) {
            int seed = 9;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeChars(seed, toXorChars(chunk));
                if (stage == 0) {
                    decoded[index++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                    } else {
                        break decodeLoop;
                    }
                } else {
                    decoded[index++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        continue decodeLoop;
                    }
                    // switch over to the second encoded block
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '*';
                    offset = -1;
                }
                seed = 44;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character chunk has its single char flipped with 0x27; longer chunks pass
        // through unchanged.
        if (chars.length < 2) chars[0] ^= 0x27;
        return chars;
    }

    // Rewrites the given array in place, XORing each char with seedValue ^ key, where the key
    // cycles over seven values by index mod 7; for example, index 8 with seed 9 uses key 96, so
    // that char is XORed with 105.
    private static String decodeChars(int seedValue, char[] chars) {
        int seedValue2 = seedValue;
        char[] decoded = chars;
        int length = chars.length;
        char[] chars2 = decoded;
        int seedValue3 = seedValue2;
        for(int index = 0; index < length; index++) {
            char chr = chars2[index];
            int magicNum;
            switch (index % 7) {
                case 0: {
                    magicNum = 25;
                } break;
                case 1: {
                    magicNum = 96;
                } break;
                case 2: {
                    magicNum = 104;
                } break;
                case 3: {
                    magicNum = 18;
                } break;
                case 4: {
                    magicNum = 32;
                } break;
                case 5: {
                    magicNum = 31;
                } break;
                default: {
                    magicNum = 39;
                } break;
            }
            decoded[index] = (char) (chr ^ (seedValue3 ^ magicNum));
        }
        return new String(decoded).intern();
    }

    // ignoreCancelled means damage already cancelled by another listener never reaches this
    // trigger.
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void playerHitPlayer(EntityDamageByEntityEvent event) {
        // control-flow flag consulted in the item loop below
        boolean flowFlag = HoldItemTrigger.altFlowFlag();
        if (!(event.getEntity() instanceof LivingEntity)) return;

        // Entities tagged with this metadata key are excluded from the trigger entirely.
        if (event.getEntity().hasMetadata(strings[1])) return;

        // A zero BLOCKING modifier means the shield absorbed nothing, so this was not a block.
        if (event.getDamage(EntityDamageEvent.DamageModifier.BLOCKING) == 0) return;
        if (!(event.getDamager() instanceof LivingEntity)) return;
        LivingEntity attacker = (LivingEntity) event.getDamager();
        LivingEntity target = (LivingEntity) event.getEntity();
        // Lethal hits fire nothing; for example, health 4 and final damage 5 leave -1.
        if (target.getHealth() - event.getFinalDamage() <= 0) {
            return;
        }

        EntityEquipment equipment = target.getEquipment();
        if (equipment == null) return;
        String name = equipment.getItemInMainHand().getType().name();

        // When both hands hold matching items, only the main-hand item is run, tagged as HAND, and
        // the return keeps the per-item loop from running as well.
        if (name.contains(strings[3]) && equipment.getItemInOffHand().getType().name().contains(strings[3])) {
            StackItem dualItem = new StackItem(equipment.getItemInMainHand(), RollItemType.HAND);
            executionBuilder().setAttacker(attacker).setVictim(target)
                    .setStackItem(dualItem).setAttackerMain(true)
                    .setEvent(event).setItemType(dualItem.getRollItemType()).setItem(dualItem.getItem())
                    .buildAndExecute();
            return;
        }
        for (StackItem item : GetAllRollItems.getMainItems(target)) {
            executionBuilder().setAttacker(attacker).setVictim(target)
                    .setStackItem(item).setAttackerMain(true)
                    .setEvent(event).setItemType(item.getRollItemType()).setItem(item.getItem())
                    .buildAndExecute();
            // When the flag read at entry is set, only the first item from getMainItems is
            // executed.
            if (flowFlag) {
                break;
            }
        }
    }

}
