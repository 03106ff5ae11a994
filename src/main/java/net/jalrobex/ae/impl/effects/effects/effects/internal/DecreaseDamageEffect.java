/*
 * Lowers the damage of the triggering damage event by a percentage given as argument 0. The
 * builder's event is cast to EntityDamageEvent, so the effect only works from damage triggers. The
 * entity argument is not read.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class DecreaseDamageEffect extends AdvancedEffect {

	private static final String[] decodedStrings;

	public DecreaseDamageEffect(JavaPlugin plugin) {
		// The constructor order is 2, 0, 1. Argument 0 is declared as a Double percentage.
		super(plugin, decodedStrings[2], decodedStrings[0], decodedStrings[1]);
		addArgument(0, Double.class);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
		// Any other event type throws ClassCastException here.
		EntityDamageEvent damageEvent = (EntityDamageEvent)executionTask.getBuilder().getEvent();
		double damage = damageEvent.getDamage();
		// For damage 10 and argument "25", the result is 10 - 10 × 0.25 = 7.5. An argument of
		// "100" gives 0, values above 100 give a negative result, and negative values raise the
		// damage. Text that is not numeric throws NumberFormatException.
		damage -= damage * (Double.parseDouble(strings[0]) / 100.0D);
		damageEvent.setDamage(damage);
		return true;
	}

	// Decodes the string constants passed to the super constructor
	static {
		// Same decoding scheme, with first chunk length 29, a one-character XOR of 110 and key 2.
		String[] decodedStrings1 = new String[3];
		int integer = 0;
		String string = "";
		int integer1 = string.length();
		char chunkLength = 29;
		int position = -1;
		do {
			++position;
			String value = string.substring(position, position + chunkLength).toCharArray().length < 2 ? "" + (char)(string.substring(position, position + chunkLength).toCharArray()[0] ^ 110) : string.substring(position, position + chunkLength);
			char[] chars = value.toCharArray();
			int key = 2;
			int charCount = chars.length;
			char[] buffer = chars;
			int charIndex = 0;
			for(int mask = key; charCount > charIndex; charIndex++) {
				char c = buffer[charIndex];
				switch (charIndex % 7) {
					case 0 : mask = 39; break;
					case 1 : mask = 22; break;
					case 2 : mask = 41; break;
					case 3 : mask = 38; break;
					case 4 : mask = 1; break;
					case 5 : mask = 68; break;
					default: mask = 110;
				}

				buffer[charIndex] = (char)(c ^ key ^ mask);
			}

			value = (new String(buffer)).intern();
			decodedStrings1[integer++] = value;
			if ((position += chunkLength) >= integer1) {
				break;
			}

			chunkLength = string.charAt(position);
		} while(true);
		decodedStrings = decodedStrings1;
	}
}
