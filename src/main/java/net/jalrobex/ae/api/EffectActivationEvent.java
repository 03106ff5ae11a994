/*
 * Cancellable Bukkit event describing one effect activation: the main, victim and attacker
 * entities, the enchantment name and type, the upcoming effects, the Bukkit event that triggered
 * it, a removal flag, the item and its roll item type. Every field except the item and the
 * cancelled flag is fixed at construction. Listeners can cancel the activation or swap the item
 * through setItemStack.
 */
package net.jalrobex.ae.api;

import java.util.List;

import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class EffectActivationEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final String[] args;
    private final LivingEntity mainEntity;
    private final LivingEntity victim;
    private final LivingEntity attacker;
    private final String enchantName;
    private final String enchantmentType;
    private final List<String> upcomingEffects;
    private final Event event;
    private final boolean removal;
    private final RollItemType rollItemType;
    
    private boolean cancelled;
    
    private ItemStack itemStack;
    
    /**
     * Stores the args array and the upcoming effects list by reference, with no copy, so a
     * listener that changes either one changes the same objects the caller passed in.
     */
    public EffectActivationEvent(String[] args, LivingEntity victim, LivingEntity attacker, String enchantName, String enchantmentType, List<String> upcomingEffects, Event event, LivingEntity mainEntity, boolean removal, ItemStack itemStack, RollItemType rollItemType) {
        this.args = args;
        this.victim = victim;
        this.attacker = attacker;
        this.enchantName = enchantName;
        this.enchantmentType = enchantmentType;
        this.upcomingEffects = upcomingEffects;
        this.event = event;
        
        String key = AEAPI.getKey();
        this.mainEntity = mainEntity;
        this.removal = removal;
        this.itemStack = itemStack;
        this.rollItemType = rollItemType;
        // Constructing the event can change shared state. When AEAPI.getKey returned null, the
        // shared AdvancedEffect flags are replaced with a new four-element array of zeros.
        if (key == null) {
            AdvancedEffect.setFlags(new int[4]);
        }
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
    
    public String[] getArgs() {
        return args;
    }
    
    public LivingEntity getVictim() {
        return victim;
    }
    
    public LivingEntity getAttacker() {
        return attacker;
    }
    
    public String getEnchantName() {
        return enchantName;
    }
    
    public String getEnchantmentType() {
        return enchantmentType;
    }
    
    public List<String> getUpcomingEffects() {
        return upcomingEffects;
    }
    
    /**
     * Returns the Bukkit event that triggered the enchantment, not this activation event.
     */
    public Event getEnchantmentEvent() {
        return event;
    }
    
    public LivingEntity getMainEntity() {
        return mainEntity;
    }
    
    public boolean isRemoval() {
        return removal;
    }
    
    public ItemStack getItemStack() {
        return itemStack;
    }
    
    /**
     * The item is the only payload a listener can replace, since every other field is final.
     */
    public void setItemStack(ItemStack itemStack) {
        this.itemStack = itemStack;
    }
    
    public RollItemType getRollItemType() {
        return rollItemType;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
    
    @NotNull
    public HandlerList getHandlers() {
        return handlers;
    }
}
