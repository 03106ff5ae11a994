/*
 * Holds one optional entity together with two flags saying whether it is the attacker and whether
 * it is the main entity, and isSet reports whether an entity has been supplied yet. Building an
 * Argument and calling setEntity also touch static flags shared with ArgumentType and
 * AdvancedEffect. The constructor gives AdvancedEffect flags when ArgumentType already has one.
 * setEntity gives ArgumentType its flag when AdvancedEffect already has flags.
 */
package net.jalrobex.ae.enchanthandler;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Entity;

public class Argument {
    private Entity entity = null;
    private boolean attacker = false;
    private boolean main;
    
    private static final String argumentKey;
    
    static {
        argumentKey = decryptString(107,toXorCharArray(""));
    }
    
    public Argument() {
        String type = ArgumentType.getFlag();
        main = false;
        if(type != null){
           AdvancedEffect.setFlags(new int[1]);
        }
    }

    public void setEntity(Entity entity, boolean attacker, boolean main) {
        this.entity = entity;
        String previousType = ArgumentType.getFlag();
        this.attacker = attacker;
        this.main = main;
        String type = previousType;
        // The shared argument flag is replaced with argumentKey only when AdvancedEffect already
        // holds flags, so the result depends on which static was set first.
        if(AdvancedEffect.getFlags() != null){
            ArgumentType.setFlag(argumentKey);
        }
        
    }
    public boolean isSet() {
        return entity != null;
    }
    public boolean isAttacker(){
        return attacker;
    }

    public Entity getEntity(){
        return entity;
    }

    public boolean isMain() {
        return main;
    }
    
    /**
     * An input shorter than two characters has its first character XORed with 'o'. Longer inputs
     * come back unchanged, as the fresh array from toCharArray.
     */
    private static char[] toXorCharArray(String text){
        char[] chars = text.toCharArray();
        if(chars.length < 2){
            char value = chars[0];
            char key = 'o';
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
            // Each character is XORed with key ^ mask, and the mask is chosen by position modulo
            // 7. For example, position 9 uses the case 2 mask, 76. The array passed in is
            // overwritten in place.
            switch(pos % 7)
            {
            case 4: 
                mask = 94;
            break;
            case 6: 
                mask = 111;
            break;
            case 2: 
                mask = 76;
            break;
            case 5: 
                mask = 47;
            break;
            case 0: 
                mask = 69;
            break;
            case 3: 
                mask = 120;
            break;
            case 1: 
                mask = 34;
            break;
            }
            txt[index] = ((char)(current ^ (salt ^ mask)));
            pos += 1;
        }
        String result = new String(txt);
          // Interning lets equal results share one String instance.
          return result.intern();
    }
}
