/*
 * Cancellable Bukkit event raised when an enchantment at a given level is applied to an item. It
 * carries the player, the target item and its slot, the book used, and whether other enchantments
 * are removed. getEnchantCountOnItem reads the item's enchantments through NBTapi each time it is
 * called, so it reflects the item at that moment. The current constructor can also set the shared
 * AEAPI key depending on the AdvancedEffect flags; the deprecated one never does.
 */
package net.jalrobex.ae.api;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EnchantApplyEvent extends Event implements Cancellable {
    
    private static final String enchantKey = decodeString(44,splitChars(""));
    private static final HandlerList handlers = new HandlerList();
    private final AdvancedEnchantment advancedEnchantment;
    private final int level;
    private final ItemStack itemStack;
    private final ItemStack book;
    private final Player player;
    private final boolean removesOtherEnchants;
    /**
     * Not final, but no setter exists here, and the deprecated constructor leaves it at 0.
     */
    private int itemStackSlot;
    private boolean cancelled;
    
    /**
     * After storing the fields, this sets the AEAPI key to enchantKey whenever
     * AdvancedEffect.getFlags returns non-null, so building the event can change shared state.
     */
    public EnchantApplyEvent(Player player, ItemStack itemStack, int itemStackSlot, AdvancedEnchantment advancedEnchantment, int level, ItemStack book, boolean removesOtherEnchants) {
        String key = AEAPI.getKey();
        this.advancedEnchantment = advancedEnchantment;
        this.itemStack = itemStack;
        this.itemStackSlot = itemStackSlot;
        this.level = level;
        this.player = player;
        this.book = book;
        this.removesOtherEnchants = removesOtherEnchants;
        if (AdvancedEffect.getFlags() != null)
            AEAPI.setKey(enchantKey);
    }
    
    /**
     * Leaves itemStackSlot at 0 and does not touch the AEAPI key.
     */
    @Deprecated
    public EnchantApplyEvent(AdvancedEnchantment advancedEnchantment, ItemStack itemStack, int level, Player player, ItemStack book, boolean removesOtherEnchants) {
        this.advancedEnchantment = advancedEnchantment;
        this.itemStack = itemStack;
        this.level = level;
        this.player = player;
        this.book = book;
        this.removesOtherEnchants = removesOtherEnchants;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
    
    public boolean doesRemoveOtherEnchants() {
        return removesOtherEnchants;
    }
    
    public ItemStack getBook() {
        return book;
    }
    
    @NotNull
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
    
    public ItemStack getItemStack() {
        return itemStack;
    }
    
    public int getItemStackSlot() {
        return itemStackSlot;
    }
    
    /**
     * Returns the same item as getItemStack.
     */
    @Deprecated
    public ItemStack getItem() {
        return itemStack;
    }
    
    public AdvancedEnchantment getEnchantment() {
        return advancedEnchantment;
    }
    
    public int getLevel() {
        return level;
    }
    
    /**
     * Counts the entries NBTapi.getEnchantments returns for itemStack, recomputed on every call
     * rather than stored.
     */
    public int getEnchantCountOnItem() {
        return NBTapi.getEnchantments(itemStack).size();
    }
    
    public Player getPlayer() {
        return player;
    }
    
    private static char[] splitChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 8);
        return chars;
    }
    
    /**
     * Flips each character in place with the seed and a key value picked by the index modulo 7,
     * then returns the interned string.
     */
    private static String decodeString(int seed, char[] s) {
        for (int i = 0; i < s.length; i++)
            s[i] = (char) (s[i] ^ seed ^
                    (i % 7 == 0 ? 70 :
                            i % 7 == 1 ? 106 :
                                    i % 7 == 2 ? 90 :
                                            i % 7 == 3 ? 52 :
                                                    i % 7 == 4 ? 79 :
                                                            i % 7 == 5 ? 82 :
                                                                    8));
        return new String(s).intern();
        
    }
    
    
}
