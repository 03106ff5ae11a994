package net.jalrobex.ae.features.weapons;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.abilities.AdvancedAbility;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

public class WeaponHandler {

    private final HashMap<String, AdvancedWeapon> weapons = new HashMap<>();
    private final JavaPlugin instance;
    private final static String[] lookupStrings;


    public WeaponHandler(JavaPlugin instance){
        this.instance = instance;
        this.readWeapons();
    }

    private void readWeapons(){
        AdvancedEffect[] currentEffects;
        File[] files;
        File file;
        currentEffects = getEffects();
        try{
            this.weapons.clear();
            files = new File(this.instance.getDataFolder(), lookupStrings[1]).listFiles();
            int length = files.length;
            int i;
            AdvancedWeapon weapon;

            for (i = 0; i < length;){
                file = files[i];
                try{
                    if(currentEffects != null){
                        return;
                    }
                    if(file.getName().endsWith(lookupStrings[4]) || currentEffects != null){
                        weapon = new AdvancedWeapon(YamlFolder.CUSTOM_WEAPONS.getDataFile(file));
                        this.weapons.put(file.getName().split(lookupStrings[4])[0], weapon);
                    }
                    i++;
                    if(currentEffects != null){
                        break;
                    }
                }catch(java.lang.Exception e){
                    throw e;
                }
            }
            Core.getInstance().getLogger().info(lookupStrings[3] + this.weapons.size() + lookupStrings[5]);
        }catch(java.lang.Exception e){
            e.printStackTrace();
        }
    }

    public AdvancedAbility triggerEvent(Player p, String eventName){
        ItemStack stack = new ItemInHand(p).get();
        if(!NBTapi.contains(lookupStrings[0], stack)){
            return null;
        }
        AdvancedWeapon weapon = this.getWeapon(NBTapi.get(lookupStrings[0], stack));
        if(weapon == null){
            return null;
        }
        if(weapon.getRequireSet() != null){
            if(!p.hasMetadata(lookupStrings[2])){
                return null;
            }
            List<MetadataValue> metadataValues = p.getMetadata(lookupStrings[2]);
            if(!metadataValues.get(0).asString().equalsIgnoreCase(weapon.getRequireSet())){
                return null;
            }
        }
        return weapon.getWeaponEvent(eventName);
    }

    public AdvancedWeapon getWeapon(String name){
        String correctName = this.weapons.keySet().stream().filter(key -> key.equalsIgnoreCase(name)).findFirst().orElse(null);
        if(correctName == null){
            return null;
        }
        return this.weapons.get(correctName);
    }

    public Collection<AdvancedWeapon> getWeaponsList(){
        return this.weapons.values();
    }

    public Set<String> getWeapons(){
        return this.weapons.keySet();
    }

    public AdvancedWeapon getRequiresSet(String set){
        return this.weapons.values().stream().filter(weapon -> weapon.getRequireSet() != null && weapon.getRequireSet().equalsIgnoreCase(set)).findFirst().orElse(null);
    }

    private static AdvancedEffect[] effects;

    public static void setEffects(AdvancedEffect[] effects) {
        WeaponHandler.effects = effects;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }


    // Decodes the embedded lookup strings in two passes of length-prefixed chunks
    static {
        String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        setEffects(null);
        char chunkLength = '\u000e';
        int position = -1;
        outer:
        while (true) {
            int key = 10;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                key = 120;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }


    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();

        if(chars.length < 2) {
            chars[0] ^= 118;
        }

        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int index = 0; index < chars.length; index++) {
            switch(index % 7) {
                case 0: chars[index] = (char)(chars[index] ^ (key ^ 124)); break;
                case 1: chars[index] = (char)(chars[index] ^ (key ^ 126)); break;
                case 2: chars[index] = (char)(chars[index] ^ (key ^ 108)); break;
                case 3: chars[index] = (char)(chars[index] ^ (key ^ 52)); break;
                case 4: chars[index] = (char)(chars[index] ^ (key ^ 21)); break;
                case 5: chars[index] = (char)(chars[index] ^ (key ^ 106)); break;
                default: chars[index] = (char)(chars[index] ^ (key ^ 118)); break;
            }
        }

        return new String(chars).intern();
    }

}
