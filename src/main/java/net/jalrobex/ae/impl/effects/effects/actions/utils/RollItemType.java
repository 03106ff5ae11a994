package net.jalrobex.ae.impl.effects.effects.actions.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Where a rolled item sits: an equipment slot, the rest of the inventory (OTHER), or a group asked of GetAllRollItems. */
public enum RollItemType {
    HELMET(EquipmentSlot.HEAD),
    CHESTPLATE(EquipmentSlot.CHEST),
    LEGGINGS(EquipmentSlot.LEGS),
    BOOTS(EquipmentSlot.FEET),
    HAND(EquipmentSlot.HAND),
    OFFHAND(EquipmentSlot.OFF_HAND),
    OTHER(null),
    ALL(null),
    MAIN(null),
    HANDS(null),
    GET_FOR_DEATH(null);

    private static String marker;

    private final EquipmentSlot slot;

    RollItemType(EquipmentSlot slot) {
        this.slot = slot;
    }

    public EquipmentSlot getSlot() {
        return slot;
    }

    /**
     * Types without a slot are skipped, so a null or unmatched slot gives OTHER rather than a
     * group type.
     */
    public static RollItemType getFromEquipment(EquipmentSlot slot) {
        for (RollItemType type : values()) {
            if (type.slot != null && type.slot == slot) {
                return type;
            }
        }
        return OTHER;
    }

    /** The hand that holds the item: OFFHAND when only the off hand holds it, else HAND. */
    public static RollItemType getHand(Player player, ItemStack item) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        // A null item, or one equal to both hands, counts as HAND; ItemStack.equals compares type,
        // amount and meta, so an equal copy matches too.
        if (item != null && !item.equals(mainHand) && item.equals(player.getInventory().getItemInOffHand())) {
            return OFFHAND;
        }
        return HAND;
    }

    public static String getMarker() {
        return marker;
    }
}
