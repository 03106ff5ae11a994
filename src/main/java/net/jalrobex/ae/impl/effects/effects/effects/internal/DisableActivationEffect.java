/*
 * Blocks a named ability for a living entity for a duration by recording it in ActionExecution's
 * disabled-ability store, keyed by the entity's UUID. No arguments are declared with addArgument,
 * yet strings[0] and strings[1] are both read, so fewer than two arguments throws.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.Locale;

import net.jalrobex.ae.impl.effects.effects.actions.ActionExecution;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class DisableActivationEffect extends AdvancedEffect {

	private static final String[] decodedStrings;

	public DisableActivationEffect(JavaPlugin plugin) {
		// The constructor order is 1, 0, 2.
		super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
		// Locale.ROOT keeps the lowercasing independent of the server's default locale; for
		// example, Turkish rules would turn "I" into a dotless i.
		String ability = strings[0].toLowerCase(Locale.ROOT);
		// The parsed value is passed unchanged to addDisabledAbility, which decides its unit.
		int duration = ASManager.parseInt(strings[1]);

		ActionExecution.addDisabledAbility(livingEntity.getUniqueId(), ability, duration);
		return true;
	}

	// Decodes the string constants passed to the super constructor
	static {
		// This is the same chunked decoding, written as a while loop: first length 30, a
		// one-character XOR of 26, key 54, and masks cycling over index modulo 7.
		String[] decodedStrings1 = new String[3];
		int index = 0;
		String encoded = "";
		int length = encoded.length();
		int position = -1;
		char chunkLength = 30;

		while (true) {
			++position;
			int end = position + chunkLength;
			String chunk = encoded.substring(position, end);
			if (chunk.toCharArray().length < 2) {
				chunk = "" + (char) (chunk.toCharArray()[0] ^ 26);
			}
			char[] chars = chunk.toCharArray();
			int key = 54;
			int charCount = chars.length;
			char[] buffer = chars;

			for (int charIndex = 0; charCount > charIndex; ++charIndex) {
				char c = buffer[charIndex];
				int mask;
				switch (charIndex % 7) {
					case 0:
						mask = 95;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 57;
						break;
					case 3:
						mask = 32;
						break;
					case 4:
						mask = 74;
						break;
					case 5:
						mask = 47;
						break;
					default:
						mask = 26;
						break;
				}

				buffer[charIndex] = (char) (c ^ mask ^ key);
			}

			chunk = (new String(buffer)).intern();
			decodedStrings1[index++] = chunk;
			// After this step, position points at the length character of the next chunk. Reaching
			// or passing the end stops the loop.
			position += chunkLength;
			if (position >= length) {
				break;
			}

			chunkLength = encoded.charAt(position);
		}
		decodedStrings = decodedStrings1;
	}
}
