/*
 * Runs the abilities of held items as permanent builders: the item leaving a hand runs with
 * removal set, and the item entering it runs without. Hotbar switches come in through
 * onHeldItemChange, which removes at once and applies one tick later. Other code calls
 * executeCheck for the main hand or executeOffhandCheck for the off hand. The static getter
 * returns the instance the constructor set.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Passive abilities of held items: the old item's abilities run as removed, the new item's as applied
 * (permanent builders). Fired on hotbar changes and by the code that swaps held items.
 */
public class HoldItemTrigger extends AdvancedTrigger {

    /**
     * Set by the constructor; it is null until an instance exists, and a later instance replaces
     * it.
     */
    private static HoldItemTrigger holdItemTrigger;

    private static boolean stopAfterFirstItem;
    private static boolean shouldStop;
    private static boolean singleTrigger;
    private static boolean altFlowFlag;
    private static boolean flagged;
    private static boolean processAllItems = true;
    private static boolean iterateAllItems = true;
    private static boolean shouldContinue = true;
    private static boolean multiTrigger = true;
    private static boolean flowFlag = true;

    public HoldItemTrigger() {
        super("HOLD_ITEM");
        setDescription("Held item");
        holdItemTrigger = this;
    }

    public static HoldItemTrigger getHoldItemTrigger() {
        return holdItemTrigger;
    }

    /**
     * The server calls the event before the held slot changes: the old item's abilities are removed at once, the
     * new item's applied once the slot has changed (a weapon's abilities are read from the item in the hand).
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onHeldItemChange(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        // The new slot's item is read and captured now, before the switch, so the apply pass uses
        // the stack that will be held even though it runs later.
        ItemStack newItem = player.getInventory().getItem(event.getNewSlot());
        // The removal runs at once, while the old item is still the one in the hand.
        executeCheck(player, player.getInventory().getItem(event.getPreviousSlot()), null);
        // runTask defers the apply pass to the next server tick, after the server has moved the
        // selection to the new slot.
        Bukkit.getScheduler().runTask(EffectsHandler.getInstance(), () -> executeCheck(player, null, newItem));
    }

    /**
     * A null item on either side skips that half, so callers can pass only an old item or only a
     * new one.
     */
    public void executeCheck(Player player, ItemStack oldItem, ItemStack newItem) {
        execute(player, oldItem, newItem, RollItemType.HAND);
    }

    public void executeOffhandCheck(Player player, ItemStack oldItem, ItemStack newItem) {
        execute(player, oldItem, newItem, RollItemType.OFFHAND);
    }

    /**
     * The old item's removal always runs before the new item's apply. Passing the same stack as
     * both old and new runs both passes for it.
     */
    private void execute(Player player, ItemStack oldItem, ItemStack newItem, RollItemType type) {
        if (oldItem != null) {
            run(player, oldItem, type, true);
        }
        if (newItem != null) {
            run(player, newItem, type, false);
        }
    }

    /**
     * The player is both attacker and victim with attackerMain set, and the hand type goes into
     * the StackItem and into the item type.
     */
    private void run(Player player, ItemStack item, RollItemType type, boolean removal) {
        executionBuilder()
                .setAttacker(player)
                .setVictim(player)
                .setAttackerMain(true)
                .setStackItem(new StackItem(item, type))
                .setItemType(type)
                .setItem(item)
                .asPermanent()
                .setRemoval(removal)
                .buildAndExecute();
    }

    public static boolean stopAfterFirstItem() {
        return stopAfterFirstItem;
    }

    public static boolean shouldStop() {
        return shouldStop;
    }

    public static boolean isSingleTrigger() {
        return singleTrigger;
    }

    public static boolean altFlowFlag() {
        return altFlowFlag;
    }

    public static boolean isFlagged() {
        return flagged;
    }

    public static boolean processAllItems() {
        return processAllItems;
    }

    public static boolean iterateAllItems() {
        return iterateAllItems;
    }

    public static boolean shouldContinue() {
        return shouldContinue;
    }

    public static boolean isMultiTrigger() {
        return multiTrigger;
    }

    public static boolean flowFlag() {
        return flowFlag;
    }
}
