/*
 * Applies an attack's damage to the victim without armor reduction. executeEffect reads the
 * EntityDamageByEntityEvent carried by the task's builder and passes the event's damage to the
 * task's damage handler. It then zeroes the event's own damage. The three strings handed to the
 * superclass come from a table decoded once in the static initializer, which runs before any
 * constructor.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class IgnoreArmorProtectionEffect extends AdvancedEffect {
	
	public IgnoreArmorProtectionEffect(JavaPlugin plugin) {
		super(
			plugin,
			strings[2],
			strings[0],
			strings[1]
			);
	}

	@Override
	public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
		// The cast assumes the triggering event is an entity-versus-entity damage event; any other
		// event type throws ClassCastException here.
		EntityDamageByEntityEvent event = (EntityDamageByEntityEvent) task.getBuilder().getEvent();
		Entity damager = event.getDamager();
		// Returns false without touching the event when the damager or the damaged entity is not
		// living, so the event keeps its original damage.
		if (!(damager instanceof LivingEntity)) return false;
		if (!(event.getEntity() instanceof LivingEntity)) return false;
		LivingEntity attacker = (LivingEntity) damager;
		LivingEntity victim = (LivingEntity) event.getEntity();
		task.getDamageHandler().damageIgnoringArmor(victim, victim, attacker, event.getDamage());
		// Zeroing only after the handler call leaves the original event in place but dealing
		// nothing, so the victim is hurt once, through the handler.
		event.setDamage(0d);
		return true;
	}

	private static final String[] strings;

	// Decodes the packed, length-prefixed string table
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u001e';
		int offset = -1;
		while (true) {
			offset++;
			// Each chunk is decoded with key 32, and the char just after a chunk gives the next
			// chunk's length.
			decoded[index++] = decodeString(32, prepareChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	private static char[] prepareChars(String arg) {
		char[] value = arg.toCharArray();
		if (value.length < 2) value[0] ^= 17;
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
				$d[$i] = (char) ($d[$i] ^ ($k ^ 59));
				break;
			case 1:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 123));
				break;
			case 2:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 98));
				break;
			case 3:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 110));
				break;
			case 4:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 50));
				break;
			case 5:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 73));
				break;
			default:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 17));
				break;
			}
		}
		return new String($d).intern();
	}
		
}
