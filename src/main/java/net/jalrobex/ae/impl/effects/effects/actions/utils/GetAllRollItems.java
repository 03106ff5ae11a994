/*
 * Gathers an entity's items as numbered StackItem lists for roll-based effects, by slot group:
 * armour and hands, hands only, inventory contents, or all of these. getItems picks one of the
 * four collectors by RollItemType. Each collector numbers its result from 0 in list order. The
 * static StackItem flag decides whether empty slots are kept and whether the inventory scan stops
 * after its first slot. Two collectors also write to that flag or to AdvancedEffect's flags, so
 * results can depend on the order of earlier calls.
 */
package net.jalrobex.ae.impl.effects.effects.actions.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GetAllRollItems {

    /**
     * Equipment entries come first in their slot order, inventory entries follow, and numbering is
     * redone across the combined list.
     */
    public static List<StackItem> getAllItems(LivingEntity livingEntity) {
        List<StackItem> mainItems = getMainItems(livingEntity);
        List<ItemStack> allItems = mainItems.stream().map(stackItem -> stackItem.item).collect(Collectors.toList());

        // Read after getMainItems, which may replace AdvancedEffect's flags but does not change
        // this flag.
        boolean addEmpty = StackItem.isFlag();
        if (livingEntity instanceof InventoryHolder) {
            ItemStack[] contents = ((InventoryHolder) livingEntity).getInventory().getContents();
            for (ItemStack item : contents) {
                // With the flag unset, null slots are skipped, and so is any item similar to an
                // equipped one, so a sword held and also stored appears once; with the flag set,
                // the first slot is added whatever it holds.
                if (item != null || addEmpty) {
                    // If not same as main items
                    if (!allItems.stream().anyMatch(mainItem -> mainItem.isSimilar(item)) || addEmpty) {
                        mainItems.add(new StackItem(item, RollItemType.OTHER));
                    }
                }
                // With the flag set, the loop ends after the first slot.
                if(addEmpty) break;
            }
        }

        AtomicInteger atomicInteger = new AtomicInteger(0);
        // peek assigns numbers as the stream is collected; for example, a helmet, a held item and
        // one extra inventory item get 0, 1 and 2.
        return mainItems.stream().peek(stackItem -> stackItem.setNumber(atomicInteger.getAndIncrement())).collect(Collectors.toList());
    }

    public static List<StackItem> getInventoryItems(LivingEntity livingEntity) {
        // Per StackItem, !isFlagClear() equals the flag itself, so this matches the other
        // collectors.
        boolean addEmpty = !StackItem.isFlagClear();

        List<StackItem> mainItems = new ArrayList<>();

        if (livingEntity instanceof InventoryHolder) {
            ItemStack[] contents = ((InventoryHolder) livingEntity).getInventory().getContents();
            for (ItemStack item : contents) {
                // Same rule as getAllItems but without the similarity check, so items already
                // equipped are listed again.
                if (item != null || addEmpty)
                    mainItems.add(new StackItem(item, RollItemType.OTHER));
                if(addEmpty) break;
            }
        }

        AtomicInteger atomicInteger = new AtomicInteger(0);
        return mainItems.stream().peek(stackItem -> stackItem.setNumber(atomicInteger.getAndIncrement())).collect(Collectors.toList());
    }

    public static List<StackItem> getItemsInHands(LivingEntity livingEntity) {
        boolean addEmpty = StackItem.isFlag();
        EntityEquipment entityEquipment = livingEntity.getEquipment();
        // Non-players get a null off-hand, and empty entries are not filtered, so the list always
        // has two entries: hand numbered 0 and off-hand numbered 1.
        StackItem[] stackItems = new StackItem[]{
                new StackItem(entityEquipment.getItemInHand(), RollItemType.HAND),
                new StackItem(livingEntity instanceof Player ? entityEquipment.getItemInOffHand() : null, RollItemType.OFFHAND)
        };

        AtomicInteger atomicInteger = new AtomicInteger(0);
        List<StackItem> list = Arrays.stream(stackItems).peek(stackItem -> stackItem.setNumber(atomicInteger.getAndIncrement())).collect(Collectors.toList());
        // Once AdvancedEffect's flags exist, each call sets the StackItem flag to the inverse of
        // its value on entry.
        if (AdvancedEffect.getFlags() != null) StackItem.setFlag(!addEmpty);

        return list;
    }

    public static List<StackItem> getMainItems(@NotNull LivingEntity livingEntity) {
        boolean addEmpty = StackItem.isFlag();
        EntityEquipment entityEquipment = livingEntity.getEquipment();
        StackItem[] stackItems = new StackItem[]{
                new StackItem(entityEquipment.getHelmet(), RollItemType.HELMET),
                new StackItem(entityEquipment.getChestplate(), RollItemType.CHESTPLATE),
                new StackItem(entityEquipment.getLeggings(), RollItemType.LEGGINGS),
                new StackItem(entityEquipment.getBoots(), RollItemType.BOOTS),
                new StackItem(entityEquipment.getItemInHand(), RollItemType.HAND),
                new StackItem(livingEntity instanceof Player ? entityEquipment.getItemInOffHand() : null, RollItemType.OFFHAND)
        };

        AtomicInteger atomicInteger = new AtomicInteger(0);

        // Null slots are dropped before numbering, so an entity with only a chestplate and a held
        // item gets numbers 0 and 1.
        List<StackItem> list = Arrays.stream(stackItems).filter(stackItem -> stackItem.getItem() != null)
                .peek(stackItem -> stackItem.setNumber(atomicInteger.getAndIncrement())).collect(Collectors.toList());

        // With the flag set, AdvancedEffect's flags become a fresh five-element zero array, and
        // from then on getItemsInHands and ConResult write their flags.
        if (addEmpty) AdvancedEffect.setFlags(new int[5]);

        return list;
    }

    public static List<StackItem> getItems(LivingEntity livingEntity, RollItemType requiredRollItemType) {
        // A null type throws NullPointerException here.
        switch (requiredRollItemType) {
            case ALL:
                return getAllItems(livingEntity);
            case MAIN:
                return getMainItems(livingEntity);
            case HANDS:
                return getItemsInHands(livingEntity);
            case GET_FOR_DEATH:
                return getInventoryItems(livingEntity);
        }

        // Any type without a case gives a new empty list.
        return new ArrayList<>();
    }
}
