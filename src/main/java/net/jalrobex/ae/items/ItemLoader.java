package net.jalrobex.ae.items;

import java.util.HashMap;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.item.BlackScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RandomizationScroll;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.StatTrack;
import net.jalrobex.ae.items.item.TransmogScroll;

import org.bukkit.configuration.ConfigurationSection;

public class ItemLoader {

    protected final Core plugin;
    protected final HashMap<Class<? extends AEItem>, AEItem> cache;

    public ItemLoader(Core core) {
        plugin = core;
        cache = new HashMap<>();
        loadInternalItems();
    }

    protected void loadInternalItems() {
        ConfigurationSection section = YamlFile.CONFIG
                .getConfigSection(decodedStrings[0]);
        AdvancedEffect[] effects = AEItem.getEffectFlags();

        if (section == null) {
            return;
        }

        for (String key : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(key);

            if (key.equalsIgnoreCase(decodedStrings[6])) {
                registerItem(new TransmogScroll(entry));
            }
            if (key.equalsIgnoreCase(
                    decodedStrings[14]))
                ;
            if (key.equalsIgnoreCase(
                    decodedStrings[4]))
                registerItem(new RenameTag(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[12]))
                registerItem(new RandomizationScroll(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[1]))
                registerItem(new BlackScroll(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[13]))
                ;
            if (key.equalsIgnoreCase(
                    decodedStrings[9]))
                ;
            if (key.equalsIgnoreCase(
                    decodedStrings[8]))
                ;
            if (key.equalsIgnoreCase(
                    decodedStrings[3]))
                registerItem(new SlotIncreaser(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[2]))
                registerItem(new BlockTrack(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[7]))
                registerItem(new StatTrack(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[10]))
                registerItem(new MobTracker(entry));
            if (key.equalsIgnoreCase(
                    decodedStrings[11])) {
                registerItem(new net.jalrobex.ae.items.item.HolyWhiteScroll(entry));
            }
            if (key.equalsIgnoreCase(decodedStrings[5]))
                ;
            if (effects == null) {
                break;
            }
        }
    }

    public void registerItem(AEItem item) {
        cache.putIfAbsent(item.getClass(), item);
    }

    public final AEItem getItem(Class<? extends AEItem> clazz) {
        return cache.get(clazz);
    }

    private static final String[] decodedStrings = new String[15];

    private static char[] toKeyChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 96);
        }
        return c;
    }

    private static String decodeKey(int k, char[] key) {
        char[] key3 = key;
        int o = key3.length;
        for (int i = 0; o > i; i++) {
            char key2 = key3[i];
            int key4;
            switch (i % 7) {
                case 0:
                    key4 = 1;
                    break;
                case 1:
                    key4 = 87;
                    break;
                case 2:
                    key4 = 23;
                    break;
                case 3:
                    key4 = 65;
                    break;
                case 4:
                    key4 = 60;
                    break;
                case 5:
                    key4 = 112;
                    break;
                default:
                    key4 = 96;
                    break;
            }
            key3[i] = (char) (key2 ^ (k ^ key4));
        }
        return new String(key).intern();
    }


    // Fills the string table from two length-prefixed encoded blocks, each with its own key
    static {
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0005';
        int index = -1;
        int count = 0;
        int key = 90;
        boolean secondBlock = false;
        while (true) {
            int start = index += 1;
            decodedStrings[count++] = decodeKey(
                    key,
                    toKeyChars(encoded.substring(start, index += chunkLength)));
            if (index < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            chunkLength = '\u000b';
            index = -1;
            key = 116;
        }
    }

}
