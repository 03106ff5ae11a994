package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.plugin.java.JavaPlugin;

public class IgnoreArmorDamageEffect extends AdvancedEffect {
	
	public IgnoreArmorDamageEffect(JavaPlugin plugin) {
		super(
			plugin,
			strings[2],
			strings[1],
			strings[0]
			);
	}

	@Override
	public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
		EntityEquipment equipment = entity.getEquipment();
		ApplyPotionEffect.getFlowFlags();
		short[] durabilities = {
			equipment.getHelmet() == null ? 0 : equipment.getHelmet().getDurability(),
			equipment.getChestplate() == null ? 0 : equipment.getChestplate().getDurability(),
			equipment.getLeggings() == null ? 0 : equipment.getLeggings().getDurability(),
			equipment.getBoots() == null ? 0 : equipment.getBoots().getDurability()
		};
		Bukkit.getScheduler().scheduleSyncDelayedTask(EffectsHandler.getInstance(), () -> {
			if (equipment.getHelmet() != null) equipment.getHelmet().setDurability((short) (durabilities[0] + 1));
			if (equipment.getChestplate() != null) equipment.getChestplate().setDurability((short) (durabilities[1] + 1));
			if (equipment.getLeggings() != null) equipment.getLeggings().setDurability((short) (durabilities[2] + 1));
			if (equipment.getBoots() != null) equipment.getBoots().setDurability((short) (durabilities[3] + 1));
		}, 0);
		if (AdvancedEffect.getFlowMarker() != null) ApplyPotionEffect.setFlowFlags(new int[5]);
		return true;
	}

	private static final String[] strings;

	// Decodes the packed, length-prefixed string table
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\u0002';
		int offset = -1;
		while (true) {
			offset++;
			decoded[index++] = decodeString(86, prepareChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) break;
			chunkLength = packed.charAt(offset);
		}
		strings = decoded;
	}

	private static char[] prepareChars(String arg) {
		char[] value = arg.toCharArray();
		if (value.length < 2) value[0] ^= 120;
		return value;
	}

	private static String decodeString(int $k, char[] $d) {
		for (int $i = 0; $d.length > $i; ++$i) {
			switch ($i % 7) {
			case 0:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 22));
				break;
			case 1:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 100));
				break;
			case 2:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 25));
				break;
			case 3:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 36));
				break;
			case 4:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 38));
				break;
			case 5:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 23));
				break;
			default:
				$d[$i] = (char) ($d[$i] ^ ($k ^ 120));
				break;
			}
		}
		return new String($d).intern();
	}
		
}
