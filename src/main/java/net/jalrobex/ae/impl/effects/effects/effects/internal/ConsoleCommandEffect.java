/*
 * Registers an effect that runs a text command as the server console. The location variant ignores
 * its location and calls executeEffect again with the builder's getMain() value in its place. Both
 * paths end in one dispatchCommand call on the joined arguments. The static block fills the three
 * constructor strings before any instance exists.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;

public class ConsoleCommandEffect extends AdvancedEffect {

	private static final String[] decodedStrings;

	public ConsoleCommandEffect(JavaPlugin plugin) {
		// The decoded strings go to the superclass in the order 2, 1, 0, and that order differs
		// between classes. addArgument declares argument 0 as text.
		super(plugin, decodedStrings[2], decodedStrings[1], decodedStrings[0]);
		addArgument(0, String.class);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, Location location, String[] strings) {
		return this.executeEffect(executionTask, executionTask.getBuilder().getMain(), strings);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
		// The pieces are joined with no separator, so ["say ", "hi"] gives "say hi" but ["say",
		// "hi"] gives "sayhi".
		String command = String.join("", strings);
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
		// Success is reported whatever dispatchCommand returns.
		return true;
	}

	// Decodes the string constants passed to the super constructor
	static {
		// Chunks are read in sequence. Position starts at -1 and is bumped before each read, so
		// the first chunk is indices 0 to 11. After each chunk, the character at the new position
		// sets the next chunk's length and is then skipped. A one-character chunk is first XORed
		// with 89. Every character is XORed with key 73 and with a mask picked by its index modulo
		// 7, and the results are stored in order.
		String[] decodedStrings1 = new String[3];
		int integer = 0;
		String string = "";
		int integer1 = string.length();
		char chunkLength = 12;
		int position = -1;
		do {
			++position;
			String value = string.substring(position, position + chunkLength).toCharArray().length < 2 ? "" + (char)(string.substring(position, position + chunkLength).toCharArray()[0] ^ 89) : string.substring(position, position + chunkLength);
			char[] chars = value.toCharArray();
			int key = 73;
			int charCount = chars.length;
			char[] buffer = chars;
			int charIndex = 0;
			for(int mask = key; charCount > charIndex; charIndex++) {
				char c = buffer[charIndex];
				switch (charIndex % 7) {
					case 0 : mask = 105; break;
					case 1 : mask = 121; break;
					case 2 : mask = 113; break;
					case 3 : mask = 65; break;
					case 4 : mask = 121; break;
					case 5 : mask = 87; break;
					default: mask = 89;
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
