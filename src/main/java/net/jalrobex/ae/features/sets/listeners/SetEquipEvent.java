/*
 * Tracks which armor set an entity wears, stored as entity metadata under keys[0], and fires set
 * actions when a set is completed or broken. handle compares the set of the incoming piece with
 * the stored one and calls unequip when they differ. If no set is stored, it instead checks the
 * other armor slots, then stores the set path and triggers equip actions. The static active flag
 * changes how that slot check behaves, and GrindstoneUseEvent reads and writes it.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.SetsAPI;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;

public class SetEquipEvent implements Listener {

    /**
     * True by default; read once at the start of each handle call.
     */
    private static boolean active = true;
    private static final String[] keys;

    // Decodes the packed key strings
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            // Same chunk layout as in GrindstoneUseEvent, decoded with seed 29.
            decoded[index++] = decode(29, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = packed.charAt(pos);
        }
        keys = decoded;
    }

    /**
     * Sends the set's unequip messages, triggers actions with removal set to true, then clears the
     * stored marker. Returns what triggerEvent returns.
     */
    private static AdvancedAbility unequip(LivingEntity player, String path, Event e) {
        Core.getSetsManager().getSet(path).getEquipMessage(false).forEach(player::sendMessage);
        AdvancedAbility cancel = Core.getSetsManager().triggerEvent(
                new ActionExecutionBuilder(keys[1])
                        .setEvent(e)
                        .setAttacker(player)
                        .setAttackerMain(true)
                        .setRemoval(true)
                        .asPermanent()
                );
        player.removeMetadata(keys[0], Core.getInstance());
        return cancel;
    }

    public static AdvancedAbility onArmorChange(ArmorEquipEvent event) {
        // Passes the new piece, so taking a piece off is judged by whatever replaces it.
        return handle(event.getPlayer(), event.getNewArmorPiece(), event.getType(), event);
    }

    public static AdvancedAbility handle(LivingEntity player, ItemStack item, ArmorType armorType, Event event) {

        String wornSet = null;
        AdvancedAbility cancel = null;
        // This local copy shadows the static field, so one call works with a single value of the
        // flag.
        boolean active = isActive();

        if (player.hasMetadata(keys[0])) {
            wornSet = player.getMetadata(keys[0]).get(0).asString();
        }
        String set = SetsAPI.getSet(item);
        // The comparison ignores case: with "A" worn, a new piece of "a" changes nothing, while a
        // piece of "B" unequips "A". A worn set combined with a piece that has no set also
        // unequips. Whenever a set was stored, the equip branch below is skipped.
        if (set != null && wornSet != null) {
            if (!set.equalsIgnoreCase(wornSet)) {
                cancel = unequip(player, wornSet, event);
            }
        } else if (set == null && wornSet != null) {
            cancel = unequip(player, wornSet, event);
        }
        // The equip path runs only when no set is stored. With the flag on, the slot being changed
        // is skipped, and every other slot must hold a piece of the same set; otherwise the method
        // returns without storing anything.
        if (wornSet == null && set != null) {
            for (ArmorType type : ArmorType.values()) {
                if (armorType == type) {
                    // With the flag off, the changing slot is not skipped: it resets the effect
                    // state to a fresh three-int array and is then checked like the other slots.
                    if (active) continue;
                    AdvancedEffect.setState(new int[3]);
                }


                ItemStack piece = null;
                switch (type) {
                    case BOOTS:
                        piece = player.getEquipment().getBoots();
                        break;
                    case CHESTPLATE:
                        piece = player.getEquipment().getChestplate();
                        break;
                    case HELMET:
                        piece = player.getEquipment().getHelmet();
                        break;
                    case LEGGINGS:
                        piece = player.getEquipment().getLeggings();
                        break;
                }
                // An empty or non-matching slot ends the call, and cancel is still null here
                // because no set was stored.
                if (piece == null) return cancel;
                String pieceSet = SetsAPI.getSet(piece);
                if (pieceSet == null) return cancel;
                if (set == null) return cancel;
                if (!pieceSet.equalsIgnoreCase(set)) return cancel;
                // With the flag off, the loop stops after the first slot that passes.
                if (!active) break;
            }
            // The set's own path is stored rather than the name read from the item, and the call
            // stops if the manager returns no set.
            ArmorSet armorSet = Core.getSetsManager().getSet(set);
            if (armorSet == null) return cancel;
            player.setMetadata(keys[0], new FixedMetadataValue(Core.getInstance(), armorSet.getSetPath()));

            armorSet.getEquipMessage(true).forEach(player::sendMessage);
            // Same trigger as in unequip but with removal set to false; its result goes back to
            // the caller.
            cancel = Core.getSetsManager().triggerEvent(
                    new ActionExecutionBuilder(keys[1])
                            .setEvent(event)
                            .setAttacker(player)
                            .setAttackerMain(true)
                            .setRemoval(false)
                            .asPermanent()
            );
        }
        return cancel;
    }

    public static void setActive(boolean active) {
        SetEquipEvent.active = active;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isInactive() {
        // Inverse of isActive, read by GrindstoneUseEvent's constructor.
        return !isActive();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char chunk is XORed with 0x64 first.
            chars[0] ^= 0x64;
        }
        return chars;
    }

    /**
     * Index 0 uses 29 ^ 63 = 34; the masks repeat every seven chars.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 63; break;
                case 1: mask = 14; break;
                case 2: mask = 86; break;
                case 3: mask = 56; break;
                case 4: mask = 17; break;
                case 5: mask = 80; break;
                default: mask = 100; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
}
