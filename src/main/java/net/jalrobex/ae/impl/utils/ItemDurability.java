package net.jalrobex.ae.impl.utils;

import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Reads and changes the wear of an item that an entity holds or wears. The item is changed in place.
 * Durability here is the damage taken, as in Bukkit: 0 is a new item, the material's maximum a broken one.
 */
public class ItemDurability {
    private final LivingEntity entity;
    private final ItemStack item;

    public ItemDurability(LivingEntity entity, ItemStack item) {
        this.entity = entity;
        this.item = item;
    }

    public int getDurability() {
        // An item without damage meta counts as undamaged, 0.
        ItemMeta meta = item == null ? null : item.getItemMeta();
        return meta instanceof Damageable ? ((Damageable) meta).getDamage() : 0;
    }

    public int getMaxDurability() {
        return item == null ? 0 : item.getType().getMaxDurability();
    }

    public void setDurability(int damage) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        if (!(meta instanceof Damageable)) {
            return;
        }
        ((Damageable) meta).setDamage(Math.max(0, damage));
        // The meta must be set back for the change to reach the item.
        item.setItemMeta(meta);
    }

    /**
     * Adds durability (positive amount) or wears the item (negative amount). An item worn past its maximum
     * breaks: one of the stack is used up.
     */
    public void handleDurabilityChange(int amount) {
        int max = getMaxDurability();
        // An item with no maximum, one that does not wear, is left as it is.
        if (max <= 0) {
            return;
        }
        // With damage 10 and amount -5 the new damage is 15; a positive amount lowers it.
        int damage = getDurability() - amount;
        // Reaching the maximum exactly counts as broken: damage 249, max 250, amount -1 breaks.
        if (damage < max) {
            setDurability(damage);
            return;
        }
        // Reset so the next item of the stack starts new.
        setDurability(0);
        item.setAmount(item.getAmount() - 1);
        // The entity may be null; then no sound is played.
        if (entity != null) {
            entity.getWorld().playSound(entity.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0F, 1.0F);
        }
    }

    public void repairItem() {
        setDurability(0);
    }

    public ItemStack getItemStack() {
        return item;
    }
}
