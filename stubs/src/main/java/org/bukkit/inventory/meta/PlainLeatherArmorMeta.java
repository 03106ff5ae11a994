// Stand-in for the leather-armour meta a Minecraft server supplies: an item meta with a dye colour.
package org.bukkit.inventory.meta;

import org.bukkit.Color;

public class PlainLeatherArmorMeta extends PlainItemMeta implements LeatherArmorMeta {

    /** The colour of undyed leather. */
    private static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA0, 0x65, 0x40);

    private Color color = DEFAULT_LEATHER_COLOR;

    @Override
    protected PlainItemMeta newEmpty() {
        return new PlainLeatherArmorMeta();
    }

    @Override
    public void setColor(Color color) {
        this.color = color == null ? DEFAULT_LEATHER_COLOR : color;
    }

    @Override
    public PlainLeatherArmorMeta clone() {
        return (PlainLeatherArmorMeta) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && color.equals(((PlainLeatherArmorMeta) obj).color);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + color.hashCode();
    }
}
