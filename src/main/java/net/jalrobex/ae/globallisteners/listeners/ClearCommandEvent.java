/*
 * Catches clear commands before they run and refreshes armor and held-item triggers so enchantment
 * effects follow the inventory change. At MONITOR priority, with cancelled events skipped, it
 * first passes every worn and held item as the old item with no new item, then 20 ticks later
 * resends the inventory and passes what is still equipped as new items. The target is the sender
 * for a bare command, or, for operators using the commands[1] form, a named online player. The
 * five command strings come from the same two-pass XOR scheme used by the other listeners.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.Locale;

import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Runs checks to fix enchantment powers when clearing inventory
 */
public class ClearCommandEvent implements Listener {
    /**
     * Indexes used: 3 and 4 are command prefixes, 2 and 0 are permissions checked with Essentials
     * and CMI, and 1 is the second word that selects a target.
     */
    private static final String[] commands;

    static {
        // Decodes the command table from two sets of length-prefixed chunks, each with its own key
        String[] decoded = new String[5];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 17;
        int pos = -1;
        // First pass uses key 118 with a first chunk length of 17, the second pass key 8 with a
        // first chunk length of 6; every entry is written once into the five-slot array.
        outer:
        while (true) {
            int key = 118;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String string = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[index++] = string;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default: {
                        decoded[index++] = string;
                        if ((pos += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 6;
                        pos = -1;
                        break;
                    }
                }
                key = 8;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        commands = decoded;
    }

    /**
     * MONITOR with ignoreCancelled means this runs after other listeners and only when the command
     * will still be processed, so the items are still in place when the first checks run.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onClear(PlayerCommandPreprocessEvent e) {
        String[] guard = GrindstoneListener.getStrings();
        // Lower-cased with the root locale so the prefix checks match regardless of typed case or
        // server locale.
        String command = e.getMessage().toLowerCase(Locale.ROOT);

        if (!command.startsWith(commands[3]) && !command.startsWith(commands[4]))
            return;

        // When both plugins are hooked, both permissions are required.
        if (CheckEnabled.isEssentials && !e.getPlayer().hasPermission(commands[2]))
            return;

        if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(commands[0]))
            return;


        // Splitting on single spaces keeps empty words, so a double space after the first word
        // makes split[1] an empty string.
        String[] split = command.split(" ");
        Player target;

        resolve:
        {
            // A bare command, with no further words, targets the sender.
            if (split.length == 1) {
                target = e.getPlayer();
                if (guard == null)
                    break resolve;
            }

            // Any extra words need operator status; non-operators fall out without any trigger
            // updates.
            if (split.length > 1 && !e.getPlayer().isOp()) {
                return;
            }

            if ((split.length > 2 && split[1].equals("")) || split[1].equals(commands[1])) {
                if (split.length == 3) {
                    target = Bukkit.getPlayer(split[2]);
                    if (guard == null)
                        break resolve;
                }
                // The commands[1] form without exactly three words falls back to the sender when
                // guard is null.
                target = e.getPlayer();
                if (guard != null)
                    target = null;
            } else {
                // Any other second word targets nobody, so the command is left to run without
                // trigger updates.
                target = null;
            }
        }


        if (target == null || target.getInventory() == null)
            return;

        Player finalTarget = target;
        // Passing each worn item as the old item and null as the new one removes its effects
        // before the clear takes place.
        ArmorType.getArmorContents(target).forEach((type, itemStack) -> ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(finalTarget, itemStack, null, type));
        HoldItemTrigger.getHoldItemTrigger().executeCheck(target, target.getItemInHand(), null);
        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(target, target.getInventory().getItemInOffHand(), null);


        Player delayedPlayer = target;
        // The delay lets the clear command finish; the player is rechecked because they may have
        // left within the 20 ticks.
        SchedulerUtils.runTaskLater(() -> {

            if (delayedPlayer == null || !delayedPlayer.isOnline())
                return;

            delayedPlayer.updateInventory();
            // Now the order is swapped: null as old and the remaining item as new, so only what
            // survived the clear gets its effects back.
            ArmorType.getArmorContents(delayedPlayer).forEach((type, itemStack) -> ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(delayedPlayer, null, itemStack, type));
            HoldItemTrigger.getHoldItemTrigger().executeCheck(delayedPlayer, null, delayedPlayer.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(delayedPlayer, null, delayedPlayer.getInventory().getItemInOffHand());
        }, 20L);


    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 88);
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int keyValue = key;
        int index = 0;
        while (length > index) {
            int current = buffer[index];
            int slot = index % 7;
            int mask = (slot == 0) ? 28 : ((slot == 1) ? 76 : ((slot == 2) ? 43 : ((slot == 3) ? 107 : ((slot == 4) ? 108 : ((slot == 5) ? 53 : 88)))));
            buffer[index] = (char)(current ^ (keyValue ^ mask));
            index++;
        }
        return new String(buffer).intern();
    }
}
