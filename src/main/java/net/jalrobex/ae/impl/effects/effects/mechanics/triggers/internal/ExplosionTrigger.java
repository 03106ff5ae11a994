/*
 * Runs trigger effects from a living entity's items when it takes damage from an entity or block
 * explosion, setting it as victim with no attacker. Any source is accepted as long as the cause
 * matches. With allItems false, only the first item returned by GetAllRollItems.getMainItems runs.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;

public class ExplosionTrigger extends AdvancedTrigger {

	public ExplosionTrigger() {
		super(lookupStrings[0]);
		setDescription(lookupStrings[1]);
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onDamage(EntityDamageEvent e) {
		boolean allItems
				= HoldItemTrigger.shouldContinue();
		// Both explosion causes pass; any other cause, such as fire, returns.
		if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_EXPLOSION && e
				.getCause() != EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)
			return;
		// Non-living entities are ignored, since effects need a LivingEntity as victim.
		if (!(e.getEntity() instanceof LivingEntity)) return;
		LivingEntity entity = (LivingEntity) e.getEntity();

		for (StackItem soulStackItem : GetAllRollItems.getMainItems(entity)) {
			// No attacker is set; the damaged entity's own items run as the victim's.
			executionBuilder().setVictim(entity).setAttackerMain(false)
					.setEvent(e).setStackItem(soulStackItem)
					.setItemType(soulStackItem.getRollItemType()).setItem(soulStackItem.getItem())
					.buildAndExecute();
			if (!allItems
			) break;
		}
	}

	private static final String[] lookupStrings;

	// Decodes the obfuscated string table
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\t';
		int offset = -1;
		while (true) {
			offset++;
			// Each entry is decoded with the fixed key 5 and read from after its length character;
			// the loop stops once offset reaches the end of packed.
			String value = decrypt(5, toXor8chars(packed.substring(offset, offset + chunkLength)));
			decoded[index++] = value;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		lookupStrings = decoded;
	}

	/**
	 * Only one-character strings change, by XOR with 0x78.
	 */
	private static char[] toXor8chars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x78;
		}
		return charArray;
	}

	/**
	 * Position 6 falls to the default mask 120, so with key 5 that character is XORed with 5 ^ 120
	 * = 125.
	 */
	private static String decrypt(final int key, final char[] array) {
		int position = 0;
		while (position < array.length) {
			int mask;
			switch (position % 7) {
				case 0:
					mask = 64;
					break;
				case 1:
					mask = 77;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 21;
					break;
				default:
					mask = 120;
					break;
			}
			array[position] = (char) (array[position] ^ (key ^ mask));
			++position;
		}
		return new String(array).intern();
	}
}
