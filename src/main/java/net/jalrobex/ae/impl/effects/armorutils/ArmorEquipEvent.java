/*
 * A Bukkit player event that carries one armour slot change: which slot (ArmorType), how it
 * happened (EquipMethod), and the pieces before and after. Listeners get it after the change is
 * decided, and it has no cancel flag, so they can only react to it.
 */
package net.jalrobex.ae.impl.effects.armorutils;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;

/** A player's armour piece in one slot changes from the old to the new piece (either may be null). */
public class ArmorEquipEvent extends PlayerEvent {

    /**
     * Shared by getHandlers and the static getHandlerList, which Bukkit's listener registration
     * looks up.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final EquipMethod equipMethod;
    private final ArmorType type;
    private final ItemStack oldArmorPiece;
    private final ItemStack newArmorPiece;

    public ArmorEquipEvent(Player player, EquipMethod equipMethod, ArmorType type, ItemStack oldArmorPiece,
                           ItemStack newArmorPiece) {
        super(player);
        this.equipMethod = equipMethod;
        this.type = type;
        this.oldArmorPiece = oldArmorPiece;
        this.newArmorPiece = newArmorPiece;
    }

    public EquipMethod getMethod() {
        return equipMethod;
    }

    public ArmorType getType() {
        return type;
    }

    public ItemStack getOldArmorPiece() {
        return oldArmorPiece;
    }

    public ItemStack getNewArmorPiece() {
        return newArmorPiece;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    /**
     * DRAG is the only constant, so a switch over getMethod needs no other case.
     */
    public enum EquipMethod {
        DRAG
    }
}
