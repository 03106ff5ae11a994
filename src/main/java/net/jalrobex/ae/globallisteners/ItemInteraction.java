package net.jalrobex.ae.globallisteners;

import net.jalrobex.ae.features.tinkerer.RightClickEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ItemInteraction implements Listener {

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerInteract(PlayerInteractEvent e) {
        int[] state = getState();

        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.isCancelled())
            return;

        if(e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;

        if(e.getClickedBlock() != null && (
                e.getClickedBlock().getType().name().equals(excludedBlocks[2]) ||
                e.getClickedBlock().getType().name().equals(excludedBlocks[1]) ||
                e.getClickedBlock().getType().name().equals(excludedBlocks[0]))
        )
            return;



        RightClickEvent.onPlayerUse(e);
        int[] others = AdvancedEffect.getState();
        if(others != null)
            setState(new int[5]);
    }

    public static void setState(int[] state) {
        ItemInteraction.state = state;
    }

    public static int[] getState() {
        return state;
    }

    private static int[] state = null;

    private static final String[] excludedBlocks;

    // Decodes the packed block names, each part is preceded by its length
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0004';
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decodeString(17, toXorChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        excludedBlocks = decoded;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of a string literal
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 78;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
