package net.jalrobex.ae.enchanthandler.effects;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class InvincibleEffect implements Listener {

    private static final String invincibleTag;
    
    static {
        invincibleTag = decryptString(109, toXorCharArray(""));
    }
    
    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player))
            return;

        Player player = (Player) event.getEntity();
        if (!player.hasMetadata(invincibleTag))
            return;

        event.setCancelled(true);
    }
    
    private static char[] toXorCharArray(String text){
        char[] chars = text.toCharArray();
        if(chars.length < 2){
            char value = chars[0];
            char key = '\u000f';
            value = (char) (value ^ key);
            chars[0] = value;
        }
        return chars;
    }
    
    private static String decryptString(int key, char[] txtChars){
         int len = txtChars.length;
        char[] txt = txtChars;
        int pos = 0;
        while (len > pos) {
            int salt = key;
            int index = pos;
            char current = txt[index];
            int mask = 0;
            switch(pos % 7)
            {
            case 4: 
                mask = 26;
            break;
            case 6: 
                mask = 15;
            break;
            case 2: 
                mask = 62;
            break;
            case 5: 
                mask = 9;
            break;
            case 0: 
                mask = 32;
            break;
            case 3: 
                mask = 45;
            break;
            case 1: 
                mask = 67;
            }
            txt[index] = ((char)(current ^ (salt ^ mask)));
            pos += 1;
        }
        String result = new String(txt);
          return result.intern();
    }
}
