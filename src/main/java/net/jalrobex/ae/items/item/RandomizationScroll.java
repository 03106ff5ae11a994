/*
 * Builds a scroll item from its configuration section with two NBT tags that share one value.
 * buildFor adds a third tag that holds the name of an AdvancedGroup, so each scroll can be tied to
 * a group. The static block fills the strings table from two packed tables when the class loads,
 * and both the constructor and buildFor read their tag keys and value from it.
 */
package net.jalrobex.ae.items.item;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.impl.utils.items.ItemBuilder;
import net.jalrobex.ae.items.AEItem;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class RandomizationScroll extends AEItem {

    private static final String[] strings;
    protected ItemBuilder item;

    public RandomizationScroll(ConfigurationSection section) {
        super(section);
        // The tagged builder is made once in the constructor, so every build call produces the
        // tagged stack.
        item = new ItemBuilder(section).addNBTTag(strings[3], strings[0]).addNBTTag(strings[1], strings[0]);
    }

    @Override
    public ItemStack build() {
        return item == null ? new ItemBuilder(section).toItemStack() :
                item.toItemStack();
    }

    public ItemStack buildFor(AdvancedGroup group) {
        // The group tag is added on top of whatever build returns, so the result carries all three
        // tags.
        return NBTapi.addNBTTag(strings[2], group.getName(), build());
    }

    private static char[] toXorChars(String j) {
        char[] f = j.toCharArray();
        // A one-character entry gets an extra XOR with 0x76 before decrypt runs.
        if (f.length < 2) f[0] ^= 0x76;
        return f;
    }

    private static String decrypt(int key, char[] chars) {
        int h = chars.length;
        for (int j = 0; j < h; j++) {
            // Each character is XORed with the key and a mask chosen by its position modulo 7.
            chars[j] ^= key ^ (j % 7 == 0 ? 0x6d : j % 7 == 1 ? 0x46 : j % 7 == 2 ? 0x58 : j % 7 == 3 ?
                    0x71 : j % 7 == 4 ? 0x79 : j % 7 == 5 ? 0x43 : 0x76);
        }
        return new String(chars).intern();
    }

    // Decodes two packed string tables, each entry prefixed by its length
    static {
        String[] decoded = new String[4];
        int i = 0;
        String e = "";
        int length = e.length();
        char j = 4;
        int l = -1;
        int key = 75;
        boolean secondTable = false;
        while (true) {
            l++;
            String h = e.substring(l, l + j);
            decoded[i++] = decrypt(key, toXorChars(h));
            if ((l += j) < length) {
                j = e.charAt(l);
                continue;
            }
            if (secondTable) {
                break;
            }
            secondTable = true;
            e = "";
            length = e.length();
            // The second table starts with its own first-entry length and key 26. The loop stops
            // after this table.
            j = '\t';
            l = -1;
            key = 26;
        }
        strings = decoded;
    }
}
