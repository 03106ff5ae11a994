/*
 * Cancels knockback on a living entity for a number of ticks. executeEffect stores an expiry time
 * in disabledUntil. onDamage checks that map for each damaged living entity and, while the window
 * is open, schedules a reset of its velocity to zero. Expired entries are only removed when the
 * entity is next damaged. The map belongs to the instance and is shared by both methods.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class DisableKnockbackEffect extends AdvancedEffect {

	/**
	 * Maps an entity UUID to the wall-clock millisecond at which immunity ends. A new call
	 * overwrites the earlier expiry instead of extending it.
	 */
	private final HashMap<UUID, Long> disabledUntil = new HashMap<>();
	private static final String[] decodedStrings;

	public DisableKnockbackEffect(JavaPlugin plugin) {
		// The constructor order is 2, 0, 1. No arguments are declared, although strings[0] is
		// read.
		super(plugin, decodedStrings[2], decodedStrings[0], decodedStrings[1]);
	}

	@Override
	public boolean executeEffect(ExecutionTask executionTask, LivingEntity livingEntity, String[] strings) {
		int duration = ASManager.parseInt(strings[0]);
		// Ticks are converted at 50 ms each, so 40 ticks gives now + 2000 ms. The 50L makes the
		// multiplication run in long arithmetic.
		this.disabledUntil.put(livingEntity.getUniqueId(), System.currentTimeMillis() + (duration * 50L));
		return true;
	}

	/**
	 * MONITOR runs after the other priorities, and ignoreCancelled skips damage that was
	 * cancelled, so cancelled hits never reset velocity.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onDamage(EntityDamageEvent damageEvent) {
		if(!(damageEvent.getEntity() instanceof LivingEntity))
			return;
		
		LivingEntity entity = (LivingEntity)damageEvent.getEntity();
		if (!this.disabledUntil.containsKey(entity.getUniqueId())) {
            return;
        }

		// A value of zero or less means the window has passed.
		long remaining = this.disabledUntil.get(entity.getUniqueId()) - System.currentTimeMillis();
		if (remaining <= 0L) {
			// After removal, later hits return at the containsKey check, and no reset is
			// scheduled.
			this.disabledUntil.remove(entity.getUniqueId());
		} else {
			// The reset is deferred through SchedulerUtils.runTaskLater, so it lands after the
			// hit's own velocity change and not inside the event.
			SchedulerUtils.runTaskLater(() -> entity.setVelocity(new Vector(0.0F, 0.0F, 0.0F)));
		}

	}

	// Decodes the string constants passed to the super constructor
	static {
		// Same decoding scheme, with first chunk length 35, a one-character XOR of 25 and key 56.
		String[] decodedStrings1 = new String[3];
		int integer = 0;
		String string = "";
		int integer1 = string.length();
		char chunkLength = 35;
		int position = -1;
		do {
			++position;
			String value = string.substring(position, position + chunkLength).toCharArray().length < 2 ? "" + (char)(string.substring(position, position + chunkLength).toCharArray()[0] ^ 25) : string.substring(position, position + chunkLength);
			char[] chars = value.toCharArray();
			int key = 56;
			int charCount = chars.length;
			char[] buffer = chars;
			int charIndex = 0;
			for(int mask = key; charCount > charIndex; charIndex++) {
				char c = buffer[charIndex];
				switch (charIndex % 7) {
					case 0 : mask = 21; break;
					case 1 : mask = 109; break;
					case 2 : mask = 109; break;
					case 3 : mask = 49; break;
					case 4 : mask = 92; break;
					case 5 : mask = 40; break;
					default: mask = 25;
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
