/*
 * Removes one named potion effect from a living entity unless that effect's duration equals
 * ApplyPotionEffect's permanent length. An unknown name makes the effect fail, while an entity
 * that lacks the effect counts as success. CurePermanentEffect is the same lookup without the
 * duration guard.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.PotionEffectMatcher;

import org.bukkit.entity.LivingEntity;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CureEffect extends AdvancedEffect {

	private static final String[] decodedStrings;

	public CureEffect(JavaPlugin plugin) {
		// The constructor order here is 1, 2, 0. Argument 0 is declared as a potion effect type.
		super(plugin, decodedStrings[1], decodedStrings[2], decodedStrings[0]);
		addArgument(0, PotionEffectType.class);

	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
		// strings[0] must be present. A null result means the name matched no type.
		PotionEffectType effectType = PotionEffectMatcher.matchPotion(strings[0]);
		if (effectType == null) {
            return false;
        }

		// Takes the first active effect whose type equals the matched one, or null if there is
		// none.
		PotionEffect effect = livingEntity.getActivePotionEffects().stream().filter(value -> value.getType().equals(effectType)).findFirst().orElse(null);
		if (effect == null) {
            return true;
        }

		// The second test holds whenever the first does, so only an exact match with
		// getPermanentLength() skips removal. A duration one tick longer or shorter is still
		// removed.
		if (effect.getDuration() == ApplyPotionEffect.getPermanentLength() && effect.getDuration() >= ApplyPotionEffect.getPermanentLength()) {
            return true;
        }

		// Removal is by type, not by the PotionEffect instance that was found.
		livingEntity.removePotionEffect(effectType);
		return true;
	}

	// Decodes the string constants passed to the super constructor
	static {
		// This uses the same chunked decoding as the other effects, with first length 11, a
		// one-character XOR of 95, key 53 and a seven-step mask cycle.
		String[] decodedStrings1 = new String[3];
		int integer = 0;
		String string = "";
		int integer1 = string.length();
		char chunkLength = 11;
		int position = -1;
		do {
			++position;
			String value = string.substring(position, position + chunkLength).toCharArray().length < 2 ? "" + (char)(string.substring(position, position + chunkLength).toCharArray()[0] ^ 95) : string.substring(position, position + chunkLength);
			char[] chars = value.toCharArray();
			int key = 53;
			int charCount = chars.length;
			char[] buffer = chars;
			int charIndex = 0;
			for(int mask = key; charCount > charIndex; charIndex++) {
				char c = buffer[charIndex];
				switch (charIndex % 7) {
					case 0 : mask = 83; break;
					case 1 : mask = 40; break;
					case 2 : mask = 14; break;
					case 3 : mask = 12; break;
					case 4 : mask = 88; break;
					case 5 : mask = 43; break;
					default: mask = 95;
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
