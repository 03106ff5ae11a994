/*
 * Runs effects from an entity's chestplate when it starts gliding, with that entity as attacker
 * and no victim. Stopping a glide is ignored, and the strings come from a single pass of the
 * static initializer with key 47.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityToggleGlideEvent;
import org.bukkit.inventory.ItemStack;

public class ElytraFlyTrigger extends AdvancedTrigger {

	public ElytraFlyTrigger() {
		super(lookupStrings[0]);
		setDescription(lookupStrings[1]);
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onFly(EntityToggleGlideEvent e) {
		// The event also fires when gliding ends; only the start of a glide triggers effects.
		if (!e.isGliding()) return;
		// The cast assumes every gliding entity is a LivingEntity.
		LivingEntity entity = (LivingEntity) e.getEntity();

		ItemStack chestplate = entity.getEquipment().getChestplate();
		// The chestplate is passed directly as type CHESTPLATE instead of looping over
		// GetAllRollItems, so only that one item can run effects.
		executionBuilder().setAttacker(entity).setAttackerMain(true)
				.setEvent(e).setItemType(RollItemType.CHESTPLATE).setItem(chestplate).buildAndExecute();
	}

	private static final String[] lookupStrings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\n';
		int offset = -1;
		while (true) {
			offset++;
			// offset starts at -1 so the first increment reaches 0; later increments skip the
			// length character that precedes each entry.
			String value = decrypt(47, toXor8chars(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		lookupStrings = decoded;
	}

	private static char[] toXor8chars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x6a;
		}
		return charArray;
	}

	/**
	 * The mask cycles by position % 7; key 47 at position 3 uses mask 56, and 47 ^ 56 = 23.
	 */
	private static String decrypt(final int key, final char[] array) {
		int position = 0;
		while (position < array.length) {
			int mask;
			switch (position % 7) {
				case 0:
					mask = 78;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 56;
					break;
				case 4:
					mask = 20;
					break;
				case 5:
					mask = 111;
					break;
				default:
					mask = 106;
					break;
			}
			array[position] = (char) (array[position] ^ (key ^ mask));
			++position;
		}
		return new String(array).intern();
	}
}
