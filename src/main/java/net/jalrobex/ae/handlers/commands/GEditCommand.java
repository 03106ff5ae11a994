package net.jalrobex.ae.handlers.commands;

import java.util.Locale;

import net.jalrobex.ae.features.gkits.GKits;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.gkits.editor.GEditorInventory;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class GEditCommand implements Listener {

    private final boolean enabled = false;
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(88, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = decoded;
    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        if (!event.getMessage().toLowerCase(Locale.ROOT).startsWith(STRINGS[2])) return;
        if (!GKits.isEnabled()) return;
        Player player = event.getPlayer();
        String[] args = event.getMessage().split(" ");
        if (!player.isOp() || args.length < 2 || !isKit(player, args[1])) return;
        event.setCancelled(true);
        new GEditorInventory(player, args[1]).openInventory();
    }

    private boolean isKit(Player p, String kitName) {
        if (!Gapi.isAKit(kitName)) {
            Lang.sendMessage(p, STRINGS[1], STRINGS[0] + kitName);
            return false;
        }
        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
