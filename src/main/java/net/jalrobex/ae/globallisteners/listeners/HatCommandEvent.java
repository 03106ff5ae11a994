/*
 * Reacts to a player command whose lowercased text starts with a stored prefix, after the same
 * permission checks as the Essentials and CMI hooks. It resolves the target, either the player
 * named by the second word or the sender. It also captures that player's helmet and held item
 * before the command changes them. A scheduled task then replays the armor-wear and hold-item
 * triggers so that enchantment effects follow the new equipment. The prefix and permission names
 * come from a table built in the static block.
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
import org.bukkit.inventory.ItemStack;

public class HatCommandEvent implements Listener {
    /**
     * Five entries filled once at class load. Entry 4 is the command prefix, and entries 0 to 3
     * are permission names or prefixes.
     */
    private static final String[] hatStrings;

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onHat(PlayerCommandPreprocessEvent e) {
        String message = e.getMessage().toLowerCase(Locale.ROOT);
        if (!message.startsWith(hatStrings[4])) return;
        // With Essentials present, the handler stops when the player lacks permission 2 but has
        // permission 3 followed by the held item's material name.
        if (CheckEnabled.isEssentials) {
            if (!(e.getPlayer().hasPermission(hatStrings[2])) &&
                    e.getPlayer().hasPermission(hatStrings[3] +
                            e.getPlayer().getItemInHand().getType().name().toLowerCase(Locale.ROOT))) return;
        }

        // With CMI present, the base permission is required, and a second word needs the extra
        // permission in entry 0.
        if (CheckEnabled.isCMI && !e.getPlayer().hasPermission(hatStrings[1])) return;

        String[] split = message.split(" ");
        if (CheckEnabled.isCMI && split.length > 1 &&
                !e.getPlayer().hasPermission(hatStrings[0])) return;

        // A named target that is not online makes Bukkit.getPlayer return null, and the handler
        // stops.
        Player p = (split.length > 1 ? Bukkit.getPlayer(split[1]) : e.getPlayer());
        if (p == null) return;
        // Captured now, before the command runs, so the task can compare old equipment with new.
        ItemStack helmet = p.getEquipment().getHelmet();
        ItemStack held = p.getItemInHand();
        SchedulerUtils.runTaskLater(() -> {
            ArmorType.getArmorContents(p).forEach((type, item) -> {
                // Each slot is first unequipped and then equipped, with the current item. For the
                // helmet slot the unequipped item is the helmet captured beforehand.
                ArmorWearTrigger.getArmorWearTrigger()
                        .updateWornArmor(p, type == ArmorType.HELMET ? helmet : item, null, type);
                ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(p, null, item, type);
            });
            // The main hand compares the previously held item with the current one. The offhand is
            // treated as newly equipped.
            HoldItemTrigger.getHoldItemTrigger().executeCheck(p, held, p.getItemInHand());
            HoldItemTrigger.getHoldItemTrigger().executeOffhandCheck(p, null, p.getInventory().getItemInOffHand());
        });
    }

    // Decodes the packed string table, stored in two parts with different keys
    static {
        // Reads the packed table in two parts, each with its own key and first chunk length. After
        // each chunk, the next char gives the next chunk's length, and decoding continues until
        // that part's data runs out.
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 0x16;
        int pos = -1;
        int key = 0x17;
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
            chunk = 0x1c;
            pos = -1;
            key = 0x3;
        }
        hatStrings = strings;
    }



    /**
     * Single-char chunks get their char XORed with one extra constant. Longer chunks are passed
     * through unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    /**
     * Each char is XORed with k combined with a seven-step cycle chosen by its index. The result
     * is interned.
     */
    private static String decodeString(int k, final char[] chars) {
        for(int d = 0; d < chars.length; d++) {
            int b;
            switch(d % 7) {
                case 0: b = 17; break;
                case 1: b = 3; break;
                case 2: b = 117; break;
                case 3: b = 86; break;
                case 4: b = 112; break;
                case 5: b = 34; break;
                default: b = 92; break;
            }
            chars[d] ^= k ^ b;
        }
        return new String(chars).intern();
    }

}
