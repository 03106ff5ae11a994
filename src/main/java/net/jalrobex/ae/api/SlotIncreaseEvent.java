/*
 * Cancellable Bukkit event raised when an item's slot count is raised for a player; it carries the
 * item, the player and the new slot number.
 */
package net.jalrobex.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SlotIncreaseEvent extends Event implements Cancellable {
	private static final HandlerList handlers = new HandlerList();

	private final ItemStack item;
	private final Player player;
	private final int newSlotNumber;
	private boolean cancelled = false;

	public SlotIncreaseEvent(ItemStack item, Player player, int newSlotNumber) {
		this.item = item;
		this.player = player;
		this.newSlotNumber = newSlotNumber;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}

	public Player getPlayer() {
		return player;
	}

	public ItemStack getItem() {
		return item;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public int getNewSlots() {
		return newSlotNumber;
	}

	/**
	 * Derived rather than stored, always one less than the new count; for example, newSlotNumber 5
	 * gives 4.
	 */
	public int getOldSlots() {
		return newSlotNumber - 1;
	}

	public HandlerList getHandlers() {
		return handlers;
	}

}
