/*
 * Makes entities invulnerable and cancels their damage events. executeEffect sets Bukkit's
 * invulnerable flag and records the entity's UUID in a per-instance list. onDamage, an event
 * handler, cancels any EntityDamageEvent whose entity is in that list. For permanent builders, the
 * builder's removed state decides whether the entity is added or removed. Non-permanent runs
 * switch off an entity that is already invulnerable.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class InvincibleEffect extends AdvancedEffect {
	
	public InvincibleEffect(JavaPlugin plugin) {
		super(
			plugin,
			strings[0],
			strings[1],
			strings[2]
			);
	}
	
	/**
	 * Adds are not guarded, so repeated applications store the same UUID more than once, and each
	 * remove call drops only one copy.
	 */
	private final List<UUID> invincibleEntities = new ArrayList<>();
	
	@Override
	public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
		// Read once up front; only the non-permanent branch consults it.
		int[] flowFlags = ApplyPotionEffect.getFlowFlags();
		if (task.getBuilder().isPermanent()) {
			if (task.getBuilder().isRemoved()) {
				entity.setInvulnerable(false);
				invincibleEntities.remove(entity.getUniqueId());
			} else {
				entity.setInvulnerable(true);
				invincibleEntities.add(entity.getUniqueId());
			}
		} else {
			// An already invulnerable entity is cleared and unlisted. If flowFlags is null it
			// stops there; otherwise it falls through and is made invulnerable and listed again.
			if (entity.isInvulnerable()) {
				entity.setInvulnerable(false);
				invincibleEntities.remove(entity.getUniqueId());
				if (flowFlags == null) {
					return true;
				}
			}
			entity.setInvulnerable(true);
			invincibleEntities.add(entity.getUniqueId());
		}
		return true;
	}

	@EventHandler
	public void onDamage(EntityDamageEvent event) {
		// Membership is a linear scan of the list, checked for every damage event the listener
		// receives.
		if (invincibleEntities.contains(event.getEntity().getUniqueId())) {
			event.setCancelled(true);
		}
	}
	
	private static final String[] strings;

	// Decodes the packed, length-prefixed string table
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\n';
		int offset = -1;
		while (true) {
			offset++;
			decoded[index++] = decodeString(75, prepareChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	private static char[] prepareChars(String arg) {
		char[] value = arg.toCharArray();
		if (value.length < 2) value[0] ^= 23;
		return value;
	}

	/**
	 * XORs each char with the key combined with one of seven constants picked by index mod 7, then
	 * interns the result.
	 */
	private static String decodeString(int $k, char[] $d) {
		for (int $i = 0; $d.length > $i; ++$i) {
			switch ($i % 7) {
			case 0:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 85));
				break;
			case 1:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 60));
				break;
			case 2:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 22));
				break;
			case 3:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 57));
				break;
			case 4:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 120));
				break;
			case 5:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 95));
				break;
			default:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 23));
				break;
			}
		}
		return new String($d).intern();
	}
		
}
