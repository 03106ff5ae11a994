package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class DefenseTrigger extends AdvancedTrigger {
	public DefenseTrigger() {
		super(lookupStrings[0]);
		setDescription(
				lookupStrings[4]);
		setComboEnabled(true);
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void playerHitPlayer(EntityDamageByEntityEvent e) {
		boolean allItems = HoldItemTrigger.shouldContinue();
		if (!(e.getEntity() instanceof LivingEntity) || e.getEntity() instanceof ArmorStand) return;
		if (e.getEntity().hasMetadata(lookupStrings[1])) return;
		if (!(e.getDamager() instanceof Player)) return;
		if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;
		LivingEntity victim = (LivingEntity) e.getEntity();
		Player attacker = (Player) e.getDamager();
		if (victim.getHealth() - e.getFinalDamage() <= 0) return;

		// Reset value in combo map
		resetCombo(victim.getUniqueId());

		if (e.getCause().name().equalsIgnoreCase(lookupStrings[3])
				&& victim.hasMetadata(lookupStrings[2])) {
			return;
		}

		if (victim instanceof Player && ((Player) victim).isBlocking() && e.getFinalDamage() <= 0)
			return;


		for (StackItem soulStackItem : GetAllRollItems.getMainItems(victim)) {
			executionBuilder().setAttacker(attacker).setVictim(victim)
					.setStackItem(soulStackItem)
					.setAttackerMain(false).setEvent(e)
					.setItemType(soulStackItem.getRollItemType()).setItem(soulStackItem.getItem()).buildAndExecute();
			if (!allItems) break;
		}
	}

	private static final String[] lookupStrings;

	// Decodes the obfuscated string table in two passes
	static {
		String[] decoded = new String[5];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		outer:
		while (true) {
			int key = 88;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				String value = decrypt(key, toXor8chars(chunk));
				switch (pass) {
					case 0:
						decoded[index++] = value;
						if ((offset += chunkLength) < length) {
							chunkLength = packed.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[index++] = value;
						if ((offset += chunkLength) < length) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						packed = "";
						length = "".length();
						chunkLength = '\u0006';
						offset = -1;
						break;
				}
				key = 61;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				pass = 0;
			}
		}
		lookupStrings = decoded;
	}

	private static char[] toXor8chars(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x6d;
		}
		return charArray;
	}

	private static String decrypt(final int key, final char[] array) {
		int position = 0;
		while (position < array.length) {
			int mask;
			switch (position % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 57;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 17;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 109;
					break;
			}
			array[position] = (char) (array[position] ^ (key ^ mask));
			++position;
		}
		return new String(array).intern();
	}
}
