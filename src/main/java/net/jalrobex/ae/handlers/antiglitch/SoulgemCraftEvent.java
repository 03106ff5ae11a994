/*
 * Cancels any inventory click on a soul gem while the clicker's open top inventory is a crafting
 * table. It also holds a static int flag: checkFlag returns 0 when the flag is nonzero and 114
 * when it is 0.
 */
package net.jalrobex.ae.handlers.antiglitch;

import net.jalrobex.ae.api.AEAPI;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;

public class SoulgemCraftEvent implements Listener {

	private static int flag;

	static {
		// At class load the flag is still 0, so checkFlag returns 114 and the flag is set to 31.
		if (checkFlag() != 0) {
			setFlag(31);
		}
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (event.getCurrentItem() == null) return;

		if (event.getClickedInventory() == null) return;

		if (!((Player) event.getWhoClicked()).getOpenInventory().getTopInventory().getType().equals(InventoryType.WORKBENCH)) return;

		if (!AEAPI.isASoulGem(event.getCurrentItem())) return;

		event.setCancelled(true);
	}

	public static void setFlag(final int n) {
		SoulgemCraftEvent.flag = n;
	}

	public static int getFlag() {
		return SoulgemCraftEvent.flag;
	}

	public static int checkFlag() {
		return (getFlag() != 0) ? 0 : 114;
	}

}
