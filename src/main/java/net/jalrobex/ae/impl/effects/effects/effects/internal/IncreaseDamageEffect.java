/*
 * Raises the damage of the triggering damage event by a percentage taken from the first effect
 * argument. executeEffect reads the EntityDamageEvent from the task's builder, scales its damage
 * and writes it back, returning true on every path that does not throw.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class IncreaseDamageEffect extends AdvancedEffect {
	
	public IncreaseDamageEffect(JavaPlugin plugin) {
		super(
			plugin,
			strings[1],
			strings[0],
			strings[2]
			);
	}

	@Override
	public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
		// Throws ClassCastException if the builder's event is not a damage event.
		EntityDamageEvent event = (EntityDamageEvent) task.getBuilder().getEvent();
		double currentDamage = event.getDamage();
		// args[0] is a percent: with 10 damage and "50", 10 + 10 * (50 / 100) = 15. A negative
		// percent lowers the damage, a non-numeric argument throws NumberFormatException, and an
		// empty args array throws ArrayIndexOutOfBoundsException.
		event.setDamage(currentDamage + currentDamage * (Double.parseDouble(args[0]) / 100));
		return true;
	}

	private static final String[] strings;

	// Decodes the packed, length-prefixed string table
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u001d';
		int offset = -1;
		while (true) {
			offset++;
			decoded[index++] = decodeString(126, prepareChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	/**
	 * Single-char chunks get an extra XOR with 17 before the shared per-index decode.
	 */
	private static char[] prepareChars(String arg) {
		char[] value = arg.toCharArray();
		if (value.length < 2) value[0] ^= 17;
		return value;
	}

	private static String decodeString(int $k, char[] $d) {
		for (int $i = 0; $d.length > $i; ++$i) {
			switch ($i % 7) {
			case 0:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 121));
				break;
			case 1:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 27));
				break;
			case 2:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 3));
				break;
			case 3:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 115));
				break;
			case 4:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 43));
				break;
			case 5:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 21));
				break;
			default:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 17));
				break;
			}
		}
		return new String($d).intern();
	}
		
}
