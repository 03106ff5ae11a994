/*
 * Watches two command families, matched by lowercased prefix from a nine-entry table: onHeal uses
 * one prefix, and onClear accepts either of two. Both handlers apply the Essentials and CMI
 * permission checks and resolve the target as either the player named by the second word or the
 * sender. They then unequip and re-equip every armor piece and re-check both hands, so that
 * enchantment effects are reapplied. onHeal does this in a scheduled task. onClear does it inline,
 * from a preprocess event that fires before the command itself runs.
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

public class HealCommandEvent implements Listener {
    /**
     * Nine entries decoded at class load. Entry 0 is the heal prefix, entries 2 and 7 are the
     * clear prefixes, and the rest are permission names.
     */
    private static final String[] healStrings;

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHeal(PlayerCommandPreprocessEvent e) {
        String message = e.getMessage().toLowerCase(Locale.ROOT);

        if (!message.startsWith(healStrings[0])) return;

        // Each active hook has its own base permission, and all applicable ones must pass.
        if (CheckEnabled.isEssentials &&
                !e.getPlayer().hasPermission(healStrings[5])) return;

        if (CheckEnabled.isCMI &&
                !e.getPlayer().hasPermission(healStrings[6])) return;

        String[] split = message.split(" ");
        // Targeting another player by name under CMI needs one more permission.
        if (CheckEnabled.isCMI && split.length > 1 && !e.getPlayer().hasPermission(healStrings[4])) return;

        // An offline name resolves to null and ends the handler.
        Player p = (split.length > 1 ? Bukkit.getPlayer(split[1]) : e.getPlayer());
        if (p == null) return;
        // Deferred so the triggers see the player's state after the command has run.
        SchedulerUtils.runTaskLater(() -> {
            ArmorType.getArmorContents(p).forEach((type, item) -> {
                // Removing and re-adding the same item resets that slot's effects.
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, item, null, type);
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, item, type);
            });
            // Both hands are checked as if newly equipped, from null.
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p,null,p.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p,null,p.getInventory().getItemInOffHand());
        });
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onClear(PlayerCommandPreprocessEvent e) {
        String message = e.getMessage().toLowerCase(Locale.ROOT);

        // Either of the two prefixes selects this handler.
        if (!message.startsWith(healStrings[2]) &&
                !message.startsWith(healStrings[7])) return;

        if (CheckEnabled.isEssentials &&
                !e.getPlayer().hasPermission(healStrings[1])) return;

        if (CheckEnabled.isCMI &&
                !e.getPlayer().hasPermission(healStrings[8]))
            return;

        String[] split = message.split(" ");
        // Under CMI, a target name needs the permission in entry 3.
        if (CheckEnabled.isCMI && split.length > 1 &&
                !e.getPlayer().hasPermission(healStrings[3])) return;

        Player p = (split.length > 1 ? Bukkit.getPlayer(split[1]) : e.getPlayer());
        if (p == null) return;
        // Runs inline, against the equipment the player has before the command executes.
        ArmorType.getArmorContents(p).forEach((type, item) -> {
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, item, null, type);
            ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, item, type);
        });
        HoldItemTrigger.getHoldItemTrigger().executeCheck(p,null,p.getItemInHand());
        HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p,null,p.getInventory().getItemInOffHand());
    }

    // Decodes the packed string table, stored in two parts with different keys
    static {
        // Same two-part chunked decoding as the other listeners, with this class's keys and chunk
        // lengths.
        String[] strings = new String[9];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 0x5;
        int pos = -1;
        int key = 0x3d;
        boolean secondPart = false;
        while (true) {
            pos++;
            strings[count++] = decodeString(key, toXorChars(data.substring(pos, pos + chunk)));
            pos += chunk;
            if (pos < length) {
                chunk = data.charAt(pos);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            data = "";
            length = data.length();
            chunk = 0x3;
            pos = -1;
            key = 0x54;
        }
        healStrings = strings;
    }



    /**
     * Only a single-char chunk gets the extra XOR on its first char.
     */
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    /**
     * The XOR cycle repeats every seven chars, and it is combined with the part's key.
     */
    private static String decodeString(int k, final char[] chars) {
        for(int d = 0; d < chars.length; d++) {
            int b;
            switch(d % 7) {
                case 0: b = 32; break;
                case 1: b = 11; break;
                case 2: b = 54; break;
                case 3: b = 47; break;
                case 4: b = 114; break;
                case 5: b = 1; break;
                default: b = 87; break;
            }
            chars[d] ^= k ^ b;
        }
        return new String(chars).intern();
    }

}
