/*
 * Removes copies of the item tied to the execution from a player's inventory. The amount comes
 * from argument 0 and is 1 when that argument is absent. Matching and removal are delegated to
 * ASManager.removeItems.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class DeleteItemEffect extends AdvancedEffect {

	private static final String[] decodedStrings;

	public DeleteItemEffect(JavaPlugin plugin) {
		// The constructor order is 1, 0, 2. Argument 0 is declared as an Integer.
		super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);
		addArgument(0, Integer.class);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
		// This is the builder's item, not an item chosen by argument.
		ItemStack itemUsed = executionTask.getBuilder().getItem();
		// With no arguments the amount is 1. Otherwise the text goes through ASManager.parseInt,
		// with 1 passed as its second argument.
		int amount = strings.length > 0 ? ASManager.parseInt(strings[0], 1) : 1;
		// The entity is cast to Player, so a non-player target throws ClassCastException.
		ASManager.removeItems(((Player)livingEntity).getInventory(), itemUsed, amount);
		return true;
	}

	// Decodes the string constants passed to the super constructor
	static {
		// Same decoding scheme, with first chunk length 34, a one-character XOR of 22 and key 99.
		String[] decodedStrings1 = new String[3];
		int integer = 0;
		String string = "";
		int integer1 = string.length();
		char chunkLength = 34;
		int position = -1;
		do {
			++position;
			String value = string.substring(position, position + chunkLength).toCharArray().length < 2 ? "" + (char)(string.substring(position, position + chunkLength).toCharArray()[0] ^ 22) : string.substring(position, position + chunkLength);
			char[] chars = value.toCharArray();
			int key = 99;
			int charCount = chars.length;
			char[] buffer = chars;
			int charIndex = 0;
			for(int mask = key; charCount > charIndex; charIndex++) {
				char c = buffer[charIndex];
				switch (charIndex % 7) {
					case 0 : mask = 104; break;
					case 1 : mask = 94; break;
					case 2 : mask = 59; break;
					case 3 : mask = 49; break;
					case 4 : mask = 29; break;
					case 5 : mask = 125; break;
					default: mask = 22;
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
