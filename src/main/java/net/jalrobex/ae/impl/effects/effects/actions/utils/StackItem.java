/*
 * Pairs an item with its slot type and a position number set by the collectors. Also holds one
 * static flag, shared by every list, that the collectors read to decide how empty slots are
 * handled.
 */
package net.jalrobex.ae.impl.effects.effects.actions.utils;

import org.bukkit.inventory.ItemStack;

public class StackItem {
    public ItemStack item;
    public RollItemType rollItemType;
    public int number;

    public StackItem(ItemStack itemStack, RollItemType rollItemType) {
        this.item = itemStack;
        this.rollItemType = rollItemType;
    }

    public RollItemType getRollItemType() {
        return rollItemType;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    private static boolean flag;

    public static void setFlag(boolean newFlag) {
        flag = newFlag;
    }

    public static boolean isFlag() {
        return flag;
    }

    public static boolean isFlagClear() {
        if(!isFlag()) return true;

        return false;
    }

    static {
        // At class load the flag is false, so isFlagClear returns true and this leaves it false.
        if(!isFlagClear()) setFlag(true);
    }
}
