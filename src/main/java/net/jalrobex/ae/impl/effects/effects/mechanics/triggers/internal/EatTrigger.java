/*
 * Runs trigger effects when a live, valid player finishes consuming an item, with the player as
 * the attacker side and the consumed item's material passed as a variable. Effects run from the
 * player's items in the order GetAllRollItems.getMainItems returns them. lookupStrings is filled
 * once by a single-pass static initializer.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerItemConsumeEvent;

public class EatTrigger extends AdvancedTrigger {

	public EatTrigger() {
		super(lookupStrings[2]);
		setDescription(lookupStrings[0]);
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onConsume(PlayerItemConsumeEvent e) {
		// Unlike the other triggers this reads shouldStop(), so a true value ends the loop after
		// the first item.
		boolean firstOnly
				= HoldItemTrigger.shouldStop();
		Player p = e.getPlayer();
		// Dead or invalid players are skipped before any item is read.
		if (p.isDead() || !p.isValid()) return;

		for (StackItem soulStackItem : GetAllRollItems.getMainItems(p)) {
			executionBuilder().setAttacker(p).setAttackerMain(true)

					.processVariables(
							lookupStrings[1] + ASManager.getMaterial(e.getItem()))
					.setEvent(e).setStackItem(soulStackItem).setItemType(soulStackItem.getRollItemType())
					.setItem(soulStackItem.getItem()).buildAndExecute();
			if (firstOnly
			) break;
		}
	}

	private static final String[] lookupStrings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u001a';
		int offset = -1;
		while (true) {
			offset++;
			// Each entry is read after its length character and decoded with the fixed key 84; the
			// loop ends once offset passes the end of packed.
			String value = decrypt(84, toXor8chars(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		lookupStrings = decoded;
	}

	/**
	 * Only one-character strings are changed, by XOR with 0x39.
	 */
	private static char[] toXor8chars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x39;
		}
		return charArray;
	}

	/**
	 * Each character is XORed with key ^ mask, the mask picked by position % 7; key 84 at position
	 * 0 uses mask 89, giving 84 ^ 89 = 13.
	 */
	private static String decrypt(final int key, final char[] array) {
		int position = 0;
		while (position < array.length) {
			int mask;
			switch (position % 7) {
				case 0:
					mask = 89;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 116;
					break;
				case 5:
					mask = 10;
					break;
				default:
					mask = 57;
					break;
			}
			array[position] = (char) (array[position] ^ (key ^ mask));
			++position;
		}
		return new String(array).intern();
	}
}
