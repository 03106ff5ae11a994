/*
 * A BlockBreakEvent subclass that keeps its own player, drop flag and cancelled flag in fields,
 * and its overridden getters and setters read and write only those fields. Callers build it with a
 * block and player, may change the flags, then read them back.
 */
package net.jalrobex.ae.enchanthandler.hooks.events;

import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.jetbrains.annotations.NotNull;

public class FakeAdvancedBlockBreakEvent extends BlockBreakEvent {
    /**
     * Kept here so getPlayer returns exactly the player passed to the constructor.
     */
    private final Player player;
    private boolean dropItems, cancel;

    public FakeAdvancedBlockBreakEvent(@NotNull Block theBlock, @NotNull Player player) {
        super(theBlock, player);
        String[] strings = getStringTable();
        // Drops start enabled, so a caller that never calls setDropItems gets item drops.
        this.dropItems = true;
        this.player = player;
        if (strings == null) {
            AdvancedEffect.setIntTable(new int[1]);
        }
    }

    @Override
    @NotNull
    public Player getPlayer() {
        return player;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    @Override
    public boolean isDropItems() {
        return dropItems;
    }

    @Override
    public boolean isCancelled() {
        // Starts false and changes only through setCancelled.
        return cancel;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }

    private static String[] stringTable;
    static {
        if(getStringTable() == null) setStringTable(new String[2]);
    }
    public static void setStringTable(String[] stringTable) {
        FakeAdvancedBlockBreakEvent.stringTable = stringTable;
    }
    public static String[] getStringTable() {
        return stringTable;
    }
}
