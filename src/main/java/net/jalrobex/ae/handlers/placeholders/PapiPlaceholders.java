package net.jalrobex.ae.handlers.placeholders;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class PapiPlaceholders extends PlaceholderExpansion {
    
    private static String sharedKey;
    private static final String[] texts;
    
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u0014';
        PapiPlaceholders.setSharedKey("");
        int index = -1;
        int key = 110;
        boolean secondPart = false;
        // The packed strings come in two parts, each decoded with its own key;
        // every chunk after the first is prefixed by its length
        while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            decoded[count++] = xorDecode(key, toXorChars(chunk));
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\u0005';
            index = -1;
            key = 12;
            secondPart = true;
        }
        texts = decoded;
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return texts[0];
    }

    @NotNull
    @Override
    public String getAuthor() {
        return texts[6];
    }

    @NotNull
    @Override
    public String getVersion() {
        return texts[5];
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        String initialKey = getSharedKey();
        if (params.equalsIgnoreCase(texts[8])) {
            return AEnchants.getEnchants().size() + "";
        } else if (params.startsWith(texts[7])) {
            String groupName = params.split(texts[7])[1];
            AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(groupName);
            if (advancedGroup == null) return texts[4];
            
            return AEnchants.getGroupList(advancedGroup).size() + "";
        }
        if (params.equalsIgnoreCase(texts[9])) {
            if (!player.isOnline()) return texts[1];
            
            ItemStack item = player.getPlayer().getInventory().getItemInHand();
            if (item == null || item.getType().name().equalsIgnoreCase(texts[2])) return texts[1];
            return NBTapi.getEnchantments(item).size() + "";
        }
        
        if (params.startsWith(texts[3])) {
            if(!player.isOnline()) return texts[1];
            String groupName = params.split(texts[3])[1];
            AdvancedGroup advancedGroup = AdvancedGroup.matchGroup(groupName);
            if (advancedGroup == null) return texts[4];

            ItemStack item = player.getPlayer().getInventory().getItemInHand();
            if (item == null || item.getType().name().equalsIgnoreCase(texts[2])) return texts[1];

            return NBTapi.getEnchantments(item).stream()
                    .filter(en -> AEnchants.matchEnchant(en).getGroup().getName().equalsIgnoreCase(advancedGroup.getName()))
                    .count() + "";
        }
        if(null == initialKey){
            AdvancedEffect.setStoredKeys(new int[3]);
        }
        return params;
    }
    
    public static void setSharedKey(String sharedKey) {
        PapiPlaceholders.sharedKey = sharedKey;
    }
    
    public static String getSharedKey() {
        return PapiPlaceholders.sharedKey;
    }

    private static char[] toXorChars(String in) {
        char[] ca = in.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (ca[0] ^ ((int) 'l'));
        }
        return ca;
    }
    
    private static String xorDecode(int key, char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int keyChar = switch (i % 7) {
                case 0 -> 30;
                case 1 -> 47;
                case 2 -> 96;
                case 3 -> 61;
                case 4 -> 19;
                case 5 -> 4;
                default -> 108;
            };
            ca[i] = (char) (ca[i] ^ (key ^ keyChar));
        }
        return new String(ca).intern();
    }
}
