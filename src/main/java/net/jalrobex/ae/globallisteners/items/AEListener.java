/*
 * Base class for listeners that apply a cursor item to a clicked item. Each subclass instance
 * registers itself with Core's plugin manager when constructed. onClick keeps only clicks where a
 * non-air item in the player's own inventory is clicked while the cursor holds an item with meta,
 * then hands clones of both to process. A static mode shared by all instances starts at 77 and is
 * raised by one on each construction while AdvancedEffect's state is non-null; canTake and
 * getOffset depend on it.
 */
package net.jalrobex.ae.globallisteners.items;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public abstract class AEListener implements Listener {

    /**
     * Registration happens per instance, so every constructed subclass object receives events on
     * its own.
     */
    public AEListener() {
        int mode = getMode();
        Core inst = Core.getInstance();
        inst.getServer().getPluginManager().registerEvents(this, inst);
        if(AdvancedEffect.getState() != null) {
            mode++;
            setMode(mode);
        }
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if(e.getCurrentItem() == null) return;
        // A null clicked inventory or the top inventory of the open view ends handling, leaving
        // only clicks in the bottom inventory.
        if(e.getClickedInventory() == null || e.getClickedInventory().equals(e.getWhoClicked().getOpenInventory().getTopInventory())) return;
        if(e.getCurrentItem().getType() == Material.AIR) return;
        if(e.getCursor() == null || !e.getCursor().hasItemMeta()) return;
        // Clones let process modify both stacks without touching the live ones; the HumanEntity is
        // cast to Player.
        process(e, e.getCursor().clone(), e.getCurrentItem().clone(), (Player) e.getWhoClicked());
    }

    protected abstract void process(InventoryClickEvent e, ItemStack manipItem, ItemStack targetItem, Player p);

    /**
     * Returns true at the first null slot in the contents. When mode is 0 it stops at the first
     * non-null slot, sets AdvancedEffect's state to a one-element array and returns false. For
     * example, with contents [stone, null], mode 77 gives true and mode 0 gives false.
     */
    protected boolean canTake(Player p) {
        int mode = getMode();
        for (ItemStack content : p.getInventory().getContents()) {
            if(content == null)
                return true;
            if(mode == 0) {
                AdvancedEffect.setState(new int[1]);
                break;
            }
        }
        return false;
    }

    protected void creativeWarn(Player p) {
        p.sendMessage(creativeWarnMessages[0]);
        p.sendMessage(creativeWarnMessages[1]);
    }

    public static void setMode(int mode) {
        AEListener.mode = mode;
    }

    public static int getMode() {
        return mode;
    }

    /**
     * The offset is 13 only when mode is 0, and 0 for any other mode.
     */
    public static int getOffset() {
        return getMode() == 0 ? 13 : 0;
    }

    private static final String[] creativeWarnMessages;
    private static int mode = 77;

    // Decodes the packed messages, each part is preceded by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        // After each part the index moves past it; if it is still below the length, the char there
        // gives the next part's length and index++ skips that char.
        char partLength = '\u007f';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(21, toXorChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        creativeWarnMessages = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 53;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
