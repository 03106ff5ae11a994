/*
 * Runs trigger effects from a damaged living entity's items when a projectile shot by a player
 * hits it, with the shooter set as attacker. The handler filters the event and finds the item that
 * fired the shot: the equipment slot stored on an arrow, or the tracked trident. It requires that
 * item to be a bow, a trident or a matching material, then increments the victim's combo count
 * before executing. lookupStrings, built once by the static initializer, supplies the name,
 * description, metadata keys and variable prefixes.
 */
package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.effects.effects.effects.utils.TridentShootHandler;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Trident;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class DefenseProjectileTrigger extends AdvancedTrigger {

	public DefenseProjectileTrigger() {
		super(lookupStrings[0]);
		setDescription(
				lookupStrings[7]);
		setComboEnabled(true);
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onProjectileHitEvent(EntityDamageByEntityEvent e) {
		// allItems decides both whether an arrow skips the trident lookup and whether the final
		// loop continues past the victim's first item.
		boolean allItems = HoldItemTrigger.shouldContinue();
		if (!(e.getDamager() instanceof Projectile)) return;
		Projectile projectile = (Projectile) e.getDamager();
		if (!(projectile.getShooter() instanceof Player)) return;
		if (!(e.getEntity() instanceof LivingEntity)) return;

		if (e.getEntity().hasMetadata(lookupStrings[3])) return;
		if (e.getCause().equals(EntityDamageEvent.DamageCause.THORNS)) return;


		Player attacker = (Player) projectile.getShooter();
		ItemStack mainHand;
		resolveItem:
		{
			if (projectile instanceof Arrow) {
				// Arrows need slot metadata under the handler key plus lookupStrings[4]; its first
				// value is cast to RollItemType to pick which of the shooter's equipment slots
				// held the firing item.
				if (!projectile.hasMetadata(EffectsHandler.getKey() + lookupStrings[4])) return;
				RollItemType rollItemType = (RollItemType) projectile
						.getMetadata(EffectsHandler.getKey() + lookupStrings[4]).get(0).value();
				mainHand = attacker.getEquipment().getItem(rollItemType.getSlot());
				// Breaking the labelled block keeps the arrow's item; otherwise control falls to
				// the trident check, which returns for any projectile that is not a Trident.
				if (allItems) break resolveItem;
			}
			// Tridents count only when MinecraftVersion.isNew() is true; their item comes from
			// TridentShootHandler by shooter UUID, and a null result ends the handler.
			if (!MinecraftVersion.isNew() || !(projectile instanceof Trident)) return;
			mainHand
					= TridentShootHandler.getItem(attacker.getUniqueId());
			if (mainHand == null) return;
		}


		// A non-bow item passes only on new versions, and only if it is a trident or its material
		// name contains lookupStrings[5].
		if (mainHand.getType() != Material.BOW) {
			if (!MinecraftVersion.isNew()) return;
			if (mainHand.getType() != Material.TRIDENT
					&& !mainHand.getType().name().contains(lookupStrings[5]))
				return;
		}

		// Only an explicit false flag blocks here; a projectile without this metadata passes.
		if (projectile.hasMetadata(EffectsHandler.getKey() + lookupStrings[8]) && !projectile
				.getMetadata(EffectsHandler.getKey() + lookupStrings[8]).get(0).asBoolean()) {
			return;
		}

		LivingEntity victim = (LivingEntity) e.getEntity();

		if (e.getCause().name().equalsIgnoreCase(lookupStrings[11])
				&& victim.hasMetadata(lookupStrings[1])) {
			return;
		}

		if (victim instanceof Player && ((Player) victim).isBlocking() && e.getFinalDamage() <= 0) return;

		// Projectile height above the victim's feet, e.g. a projectile at y 65.6 over a victim at
		// y 64.0 gives 1.6, above 1.45, so arrowInAir is true.
		boolean arrowInAir = projectile.getLocation().getY() - victim.getLocation().getY() > 1.45D;


		// Increase value in combo map
		addCombo(victim.getUniqueId());

		// Items come from the victim, not the shooter; the variables pass arrowInAir and one of
		// two labels chosen by whether the projectile is an Arrow.
		for (StackItem soulStackItem : GetAllRollItems.getMainItems(victim)) {
			executionBuilder().setAttacker(attacker).setVictim(victim)
					.setStackItem(soulStackItem)
					.processVariables(
							lookupStrings[9] + arrowInAir,
							lookupStrings[10] + (projectile instanceof Arrow
									? lookupStrings[6] : lookupStrings[2]))
					.setAttackerMain(false).setEvent(e)
					.setItemType(soulStackItem.getRollItemType()).setItem(soulStackItem.getItem()).buildAndExecute();
			// Unless allItems is set, only the victim's first item runs.
			if (!allItems) break;
		}
	}

	private static final String[] lookupStrings;

	// Decodes the obfuscated string table in two passes
	static {
		// Entries are a length character followed by that many characters; offset starts at -1 and
		// each increment skips a length character. The first pass uses key 12, then offset and
		// chunk length reset for a second pass with key 100.
		String[] decoded = new String[12];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0012';
		int offset = -1;
		outer:
		while (true) {
			int key = 12;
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
						chunkLength = '\u0012';
						offset = -1;
						break;
				}
				key = 100;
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
			charArray[0] ^= 0x43;
		}
		return charArray;
	}

	/**
	 * Each character is XORed with key ^ mask, the mask cycling by position % 7; for key 12 at
	 * position 9, index 2 gives mask 63 and 12 ^ 63 = 51.
	 */
	private static String decrypt(final int key, final char[] array) {
		int position = 0;
		while (position < array.length) {
			int mask;
			switch (position % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 63;
					break;
				case 3:
					mask = 74;
					break;
				case 4:
					mask = 12;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 67;
					break;
			}
			array[position] = (char) (array[position] ^ (key ^ mask));
			++position;
		}
		return new String(array).intern();
	}
}
