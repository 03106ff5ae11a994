/*
 * Strips one NBT tag from the item in a grindstone's result slot when a config flag allows it. The
 * constructor registers the listener only when the reported version number is at least 1140. The
 * static block fills the two lookup keys once, at class load. Index 0 names the tag to strip and
 * index 1 names the config flag.
 */
package net.jalrobex.ae.features.sets.listeners;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.backend.NBTItem;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class GrindstoneUseEvent implements Listener {

    private final JavaPlugin pluginInstance;
    /**
     * Two strings built by the static block below and read by onGrindstoneUse.
     */
    private static final String[] keys;

    // Decodes the packed key strings
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        // In the packed layout the first chunk is 8 chars long, and the char right after each
        // chunk gives the next chunk's length. For example, chunk one spans positions 0 to 7,
        // position 8 holds the next length, and the next chunk starts at 9.
        char chunkLength = '\b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(31, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= length) break;
            chunkLength = packed.charAt(pos);
        }
        keys = decoded;
    }

    public GrindstoneUseEvent(JavaPlugin plugin) {
        boolean inactive = SetEquipEvent.isInactive();
        this.pluginInstance = plugin;
        if (MinecraftVersion.getVersionNumber() >= 1140) {
            // Without this registration the handler never receives events.
            plugin.getServer().getPluginManager().registerEvents(this, pluginInstance);
        }
        if (AdvancedEffect.getState() != null) {
            SetEquipEvent.setActive(!inactive);
        }
    }

    @EventHandler
    public void onGrindstoneUse(InventoryClickEvent e) {
        if (e.getInventory().getType() != InventoryType.GRINDSTONE) return;
        if (!pluginInstance.getConfig().getBoolean(keys[1])) return;
        if (e.getCurrentItem() == null) return;
        // Raw slot 2 is the grindstone's result slot, so clicks on the input slots or the player
        // inventory are ignored.
        if (e.getRawSlot() != 2) return;

        ItemStack item = e.getCurrentItem();
        NBTItem nbtItem = new NBTItem(item);
        // Items with no tag data stop here, before the key lookup.
        if (!nbtItem.hasNBTData()) return;
        if (NBTapi.contains(keys[0], nbtItem.getItem())) {
            nbtItem.removeKey(keys[0]);
            // The current item is replaced with the wrapper's item, so the result taken out no
            // longer carries the key.
            e.setCurrentItem(nbtItem.getItem());
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // A one-char chunk gets an extra XOR with 0x1d before decoding; longer chunks pass
            // through unchanged.
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    /**
     * XORs each char with seed ^ mask, where the mask cycles through seven values by index mod 7.
     * Index 0 here uses 31 ^ 90 = 69, and index 7 reuses that mask. The result is interned.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 90; break;
                case 1: mask = 51; break;
                case 2: mask = 8; break;
                case 3: mask = 1; break;
                case 4: mask = 43; break;
                case 5: mask = 72; break;
                default: mask = 29; break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
