package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import com.destroystokyo.paper.event.player.PlayerJumpEvent;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class JumpTrigger extends AdvancedTrigger {

    public JumpTrigger() {
        super(STRINGS[0]);
        setDescription(STRINGS[1]);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJump(PlayerJumpEvent e) {
        boolean singleTrigger = HoldItemTrigger.isSingleTrigger();

        if(e.getPlayer().isDead() || !e.getPlayer().isValid()) return;
        for(StackItem stackItem : GetAllRollItems.getMainItems(e.getPlayer())){
            executionBuilder()
                    .setAttacker(e.getPlayer())
                    .setAttackerMain(true)
                    .setEvent(e)
                    .setStackItem(stackItem)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            if(singleTrigger)
                break;
        }
    }

    private static final String[] STRINGS;
    static {
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            String decoded = decode(38, prepare(data.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = strings;
    }

    private static char[] prepare(String text){
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // XOR-decodes a string table entry with the given key
    private static String decode(int key, char[] chars){
        int length = chars.length;
        for(int i = 0; length > i; ++i){
            switch (i % 7){
                case 0:
                    chars[i] = (char)(chars[i] ^ (char)key ^ '7');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'r');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'T');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ (char)key ^ '5');
                    break;
                case 4:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'U');
                    break;
                case 5:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'e');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ (char)key ^ 'h');
                    break;
            }
        }
        String result = new String(chars);

        return result.intern();
    }
}
