/*
 * Captures the next chat line of players registered in listening and turns it into input for the
 * admin inventory. Their chat is cancelled; a line equal to messages[0] (ignoring case) only sends
 * back messages[1] and keeps them registered, while any other line opens AdminInventory on page 1
 * with that text and unregisters them. The message table is built once in the static block by
 * XORing each character with the key combined with a mask picked by its index modulo 7.
 */
package net.jalrobex.ae.globallisteners.listeners;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.impl.utils.ColorUtils;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AdminChatListener implements Listener {

    /**
     * Players whose next chat line is taken as input; AdminClickEvent adds to it when the menu's
     * slot 52 is clicked, and onChat removes the entry once the line is used.
     */
    public static List<UUID> listening;
    private static final String[] messages;
    static {
        // Decodes the message table from length-prefixed chunks
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = 6;
        int pos = -1;
        while (true) {
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int key = 106;
            decoded[index++] = decodeString(key, toXorChars(chunk));
            pos += chunkLength;
            if (pos >= encodedLength)
                break;
            chunkLength = encoded.charAt(pos);
        }
        messages = decoded;
    }
    static {
        listening = new ArrayList<>();
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // Players not waiting for input chat normally; the event is left untouched.
        if (!listening.contains(e.getPlayer().getUniqueId()))
            return;
        e.setCancelled(true);

        String message = e.getMessage();
        if (message.equalsIgnoreCase(messages[0])) {
            e.getPlayer().sendMessage(ColorUtils.format(messages[1]));
            return;
        }

        // Opening goes through the scheduler so it runs on the server thread, since this chat
        // event can be delivered off it.
        Bukkit.getScheduler().runTask(Core.getInstance(), () -> AdminInventory.openFor(e.getPlayer(), 1, message));
        // Only a line that got past the messages[0] check ends the wait.
        listening.remove(e.getPlayer().getUniqueId());
    }


    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        // A chunk of a single char gets an extra XOR with the same value used as the mask for slot
        // 6.
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 52);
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
            // Mask for the index within a cycle of seven, e.g. index 9 gives slot 2 and mask 68,
            // so with key 106 that char is XORed with 106 ^ 68 = 46.
            int mask = (slot == 0) ? 79 : ((slot == 1) ? 100 : ((slot == 2) ? 68 : ((slot == 3) ? 14 : ((slot == 4) ? 14 : ((slot == 5) ? 89 : 52)))));
            buffer[index] = (char)(current ^ (keyValue ^ mask));
            index++;
        }
        return new String(buffer).intern();
    }
}
