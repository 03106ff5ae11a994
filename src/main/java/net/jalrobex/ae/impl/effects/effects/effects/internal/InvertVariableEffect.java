/*
 * Flips a named entry in the custom-variable map returned by DynamicVariable. executeEffect looks
 * up args[0], with an absent name counting as the default decoded string. It accepts only values
 * that case-insensitively match one of two decoded strings and stores the negation of
 * Boolean.parseBoolean on that value as text. Any other value logs a warning and leaves the map
 * unchanged. The Location overload runs the same toggle through the builder's main entity.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.variables.DynamicVariable;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class InvertVariableEffect extends AdvancedEffect {
	
	public InvertVariableEffect(JavaPlugin plugin) {
		super(
			plugin,
			strings[6],
			strings[4],
			strings[5]
			);
	}

	@Override
	public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
		String name = args[0];
		HashMap<String, String> customVariables = DynamicVariable.getCustomVariables();
		String value = customVariables.getOrDefault(name, strings[2]);
		// The non-short-circuit & evaluates both comparisons, and the check trips only when the
		// value matches neither accepted string; the method still returns true in that case.
		if (!value.equalsIgnoreCase(strings[3]) & !value.equalsIgnoreCase(strings[2])) {
			warn(strings[0] + ASManager.join(args, "") + strings[1]);
			return true;
		}
		// Boolean.parseBoolean is true only for "true" in any letter case, so a case-insensitive
		// "true" is stored as "false" and every other accepted value as "true".
		boolean toSet = !Boolean.parseBoolean(value);
		DynamicVariable.getCustomVariables().put(name, (toSet) + "");
		return true;
	}

	@Override
	public boolean executeEffect(ExecutionTask task, Location location, String[] args) {
		// Location-targeted runs delegate to the builder's main entity; the toggle itself never
		// reads the entity.
		return executeEffect(task, task.getBuilder().getMain(), args);
	}
	
	private static final String[] strings;

	// Decodes two packed, length-prefixed string tables, each with its own key
	static {
		// Seven slots are filled by two decode loops: the first uses key 9, and the second
		// continues at the same index with key 36.
		String[] decoded = new String[7];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0012';
		int offset = -1;
		while (true) {
			offset++;
			decoded[index++] = decodeString(9, prepareChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) break;
			chunkLength = packed.charAt(offset);
		}
		packed = "";
		length = packed.length();
		chunkLength = '\t';
		offset = -1;
		while (true) {
			offset++;
			decoded[index++] = decodeString(36, prepareChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	private static char[] prepareChars(String arg) {
		char[] value = arg.toCharArray();
		// Single-char chunks get an extra XOR with 78 before the shared per-index decode.
		if (value.length < 2) {
			value[0] ^= 78;
		}
		return value;
	}

	private static String decodeString(int $k, char[] $d) {
		for (int $i = 0; $d.length > $i; ++$i) {
			switch ($i % 7) {
			case 0:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 107));
				break;
			case 1:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 112));
				break;
			case 2:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 100));
				break;
			case 3:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 35));
				break;
			case 4:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 19));
				break;
			case 5:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 36));
				break;
			default:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 78));
				break;
			}
		}
		return new String($d).intern();
	}
		
}
