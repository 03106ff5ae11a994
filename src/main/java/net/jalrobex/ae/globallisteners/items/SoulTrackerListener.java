/*
 * Handles a click that applies a tracker item to another item. The target is replaced by the
 * result of SoulsAPI.enableSouls, and one tracker is consumed. process does nothing unless the
 * tracker carries its tag and Core.canApplyTo accepts the target. It only messages when souls are
 * disabled, and it leaves an already-tagged target alone. Tag names and messages come from
 * STRINGS, filled by the static initializer through toChars and decode before any call to process.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SoulTrackerListener extends AEListener {
    private static final String[] STRINGS;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001b';
        int pos = -1;
        // Each chunk's length comes from the char before it. Decoded chunks fill STRINGS in order,
        // first from one source, then from a second read with key 41. The loop ends after the
        // second source is used up.
        outer:
        while (true) {
            int key = 112;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        chunkLength = '#';
                        pos = -1;
                        break;
                }
                key = 41;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    protected void process(InventoryClickEvent e, ItemStack tracker, ItemStack item, Player p) {
        // Both conditions must pass: the cursor item has the STRINGS[3] tag, and the clicked item
        // is a type Core.canApplyTo accepts.
        if (!NBTapi.contains(STRINGS[3], tracker) ||
                !Core.canApplyTo(item.getType(), item)) return;
        // With souls disabled the event is not cancelled, so the click goes ahead after the
        // message.
        if(!SoulsAPI.isSoulsEnabled()) {
            Lang.sendMessage(p, STRINGS[0]);
            return;
        }
        e.setCancelled(true);
        // A target that already has the STRINGS[1] tag keeps the click cancelled but is not
        // changed, and no tracker is used.
        if (NBTapi.contains(STRINGS[1], item)) {
            return;
        }

        // The cursor is emptied before the slot is rewritten. The slot is set to AIR and then to
        // the enableSouls result.
        p.setItemOnCursor(null);
        e.setCurrentItem(new ItemStack(Material.AIR));
        e.setCurrentItem(SoulsAPI.enableSouls(item));
        if(p.getGameMode() == GameMode.CREATIVE)
            creativeWarn(p);
        // The rest of a tracker stack goes back to the player through AManager.giveItem.
        if (tracker.getAmount() > 1) {
            tracker.setAmount(tracker.getAmount() - 1);
            AManager.giveItem(p, tracker);
        }
        Lang.sendMessage(p, STRINGS[2]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char chunk is XORed with this extra constant.
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // A seven-step mask cycle, chosen by index mod 7, is combined with the key. With key
            // 112 at index 0, each char is XORed with 112 ^ 51 = 67. The result is interned.
            switch (i % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 11;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
