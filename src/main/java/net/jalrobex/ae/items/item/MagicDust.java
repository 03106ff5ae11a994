/*
 * Builds the dust item from its configuration section, with two NBT tags added that share the same
 * value. Tag names and the value come from the strings table, which the static block decodes at
 * class load.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class MagicDust extends AEItem {
    private static final String[] strings;
    protected ItemBuilder item;

    public MagicDust(ConfigurationSection section) {
        super(section);
        // The builder is made once per instance. build then turns it into a stack on each call
        // instead of building from the section again.
        this.item = new ItemBuilder(section).addNBTTag(strings[1], strings[2]).addNBTTag(strings[0], strings[2]);
    }

    @Override
    public ItemStack build() {
        // If item is null, the item is built from the section alone, without the two tags.
        return item == null ? new ItemBuilder(section).toItemStack() :
                this.item.toItemStack();
    }

    private static char[] toXorChars(String n) {
        char[] m = n.toCharArray();
        if (m.length < 2) m[0] ^= 0x3a;
        return m;
    }

    private static String decrypt(int n, char[] chars) {
        int m = chars.length;
        for (int i = 0; i < m; i++) {
            // Each character is XORed with 87 and a position mask that repeats every 7 characters.
            // The result is interned, so equal strings share one instance.
            chars[i] ^= n ^ (i % 7 == 0 ? 0x15 : i % 7 == 1 ? 0x67 : i % 7 == 2 ? 0xd : i % 7 == 3 ?
                    0x5d : i % 7 == 4 ? 0x19 : i % 7 == 5 ? 0x71 : 0x3a);
        }
        return new String(chars).intern();
    }

    // Decodes a packed string table, each entry prefixed by its length
    static {
        String[] decoded = new String[3];
        int k = 0;
        String e = "";
        int o = e.length();
        char h = 9;
        int n = -1;
        while (true) {
            n++;
            String part = e.substring(n, n + h);
            decoded[k++] = decrypt(87, toXorChars(part));
            n += h;
            if (n >= o) {
                break;
            }
            h = e.charAt(n);
        }
        strings = decoded;
    }
}
