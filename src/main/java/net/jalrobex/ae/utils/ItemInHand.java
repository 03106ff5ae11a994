/*
 * Reads and writes the items a LivingEntity holds, choosing the API by
 * MinecraftVersion.getVersionNumber(). Below 190 only the single-hand methods are used; from 190
 * on, main and off hand are handled separately and off-hand calls on older versions yield AIR or
 * do nothing. The getters replace stacks that AManager.isValid rejects with a new AIR stack, while
 * the matching methods pick a hand with isSimilar.
 */
package net.jalrobex.ae.utils;

import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class ItemInHand {
  private final LivingEntity entity;
  
  public ItemInHand(LivingEntity entity) {
    this.entity = entity;
  }
  
  @NotNull
  public ItemStack get() {
    ItemStack stack = null;
    if (MinecraftVersion.getVersionNumber() < 190) {
      stack = this.entity.getEquipment().getItemInHand();
    } else {
      stack = this.entity.getEquipment().getItemInMainHand();
    } 
    // A stack that AManager.isValid rejects, null included, is replaced, so callers always get a
    // non-null stack.
    if(!AManager.isValid(stack)) return new ItemStack(Material.AIR);
    return stack;
  }

	public ItemStack getByMatching(ItemStack item) {
		// Old versions, or an item similar to the main-hand stack, return the main-hand stack
		// without further checks; otherwise the off hand must match, or the result is null.
		if (MinecraftVersion.getVersionNumber() >= 190
				&& !item.isSimilar(entity.getEquipment().getItemInHand())) {
			if (item.isSimilar(entity.getEquipment().getItemInOffHand())) {
				return entity.getEquipment().getItemInOffHand();
			} else {
				return null;
			}
		} else {
			return entity.getEquipment().getItemInHand();
		}
	}

  
  @NotNull
  public ItemStack getOffhand() {
    ItemStack stack = new ItemStack(Material.AIR);
    if (MinecraftVersion.getVersionNumber() >= 190) {
      stack = this.entity.getEquipment().getItemInOffHand();
    } 
    if(!AManager.isValid(stack)) return new ItemStack(Material.AIR);
    return stack;
  }
  
  @NotNull
  public ItemStack get(RollItemType type) {
    // OFFHAND on versions below 190, and any type other than HAND or OFFHAND, give AIR.
    if (type == RollItemType.HAND)
      return get(); 
    if (MinecraftVersion.getVersionNumber() >= 190 && type == RollItemType.OFFHAND) {
      return getOffhand();
    } 
    return new ItemStack(Material.AIR);
  }
  
  public RollItemType getHand(ItemStack stack) {
    // Uses equals, which also compares amount, unlike the isSimilar matching below; when neither
    // hand matches, the result still falls back to HAND.
    if (get().equals(stack))
      return RollItemType.HAND; 
    if (MinecraftVersion.getVersionNumber() >= 190 && getOffhand().equals(stack))
      return RollItemType.OFFHAND; 
    return RollItemType.HAND;
  }
  
  public void set(ItemStack stack) {
    if (MinecraftVersion.getVersionNumber() < 190)
      this.entity.getEquipment().setItemInHand(stack); 
    else
      this.entity.getEquipment().setItemInMainHand(stack);
  }
  
  public void setMeta(ItemMeta meta) {
    if (MinecraftVersion.getVersionNumber() < 190)
      this.entity.getEquipment().getItemInHand().setItemMeta(meta); 
    else
      this.entity.getEquipment().getItemInMainHand().setItemMeta(meta);
  }
  
  public void setOffhand(ItemStack stack) {
    // The off hand does not exist before 190, so the call is ignored.
    if (MinecraftVersion.getVersionNumber() < 190)
      return; 
    this.entity.getEquipment().setItemInOffHand(stack);
  }
  
  public void setOffHandMeta(ItemMeta meta) {
    if (MinecraftVersion.getVersionNumber() < 190)
      return; 
    this.entity.getEquipment().getItemInOffHand().setItemMeta(meta);
  }

	public void setByMatching(ItemStack item, ItemStack with) {
		// Mirrors getByMatching: on 190 and above, nothing is written when neither hand holds a
		// similar item.
		if (MinecraftVersion.getVersionNumber() >= 190
				&& !item.isSimilar(entity.getEquipment().getItemInHand())) {
			if (item.isSimilar(entity.getEquipment().getItemInOffHand())) {
				entity.getEquipment().setItemInOffHand(with);
			}
		} else {
			set(with);
		}
	}
}
