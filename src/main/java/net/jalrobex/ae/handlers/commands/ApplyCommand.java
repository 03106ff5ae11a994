/*
 * Re-runs armor-wear and set-equip handling on the armor a player already wears. A player sender
 * must first pass a per-UUID cooldown read from config, and is then refreshed. Depending on
 * CommandFlags, the command then either stops or goes on to refresh every online player, or one
 * player named by the first argument.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import net.jalrobex.ae.features.sets.listeners.SetEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorEquipEvent;
import net.jalrobex.ae.impl.effects.armorutils.ArmorType;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.ArmorWearTrigger;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ApplyCommand extends BukkitCommand {

	/**
	 * Time in milliseconds at which each player last started a cooldown, held in memory for this
	 * command instance only.
	 */
	private final HashMap<UUID, Long> lastUseMap = new HashMap<>();
	public ApplyCommand(String name) {
		super(name);
		this.description = strings[12];
		this.usageMessage = name + "";

		this.setAliases(YamlFile.CONFIG.getStringList(strings[1] + name + strings[4], Collections.singletonList(strings[2])));
	}
	@Override
	public boolean execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
		// Read once per call. When set, a player sender stops after refreshing themselves, and the
		// all-players branch stops after its message.
		boolean complex = CommandFlags.isEnabled();
		if (sender instanceof Player) {
			Player player = (Player) sender;

			UUID uuid = player.getUniqueId();
			long timeleft = this.getCooldownLeft(uuid,
					YamlFile.CONFIG.getInt(strings[6], 20));

			// A nonzero result means the cooldown is still running, so the player only gets the
			// remaining whole seconds.
			if (timeleft != 0) {
				Lang.sendMessage(player, strings[3], strings[8] + AManager.formatNumber(timeleft));
				return true;
			}

			reapplyArmor(player);

			if (complex) return true;
		}

		if (args.length == 0) {
			Lang.sendMessage(sender, ApplyCommand.strings[7]);
			return true;
		}

		// When this matches, every online player is refreshed. Without complex, control falls
		// through and the same argument is then looked up as a single target name.
		if (args[0].equalsIgnoreCase("")) {
			Bukkit.getOnlinePlayers().forEach(this::reapplyArmor);

			Lang.sendMessage(sender, ApplyCommand.strings[10]);
			if (complex) return true;
		}

		Player target = Bukkit.getPlayer(args[0]);
		if (target == null || !target.isOnline()) {
			Lang.sendMessage(sender, ApplyCommand.strings[11]);
			return true;
		}

		reapplyArmor(target);

		Lang.sendMessage(sender, ApplyCommand.strings[5], ApplyCommand.strings[0] + target.getName());
		return true;
	}

	private void reapplyArmor(Player player) {
		// Each worn piece is passed as both the old and the new item, so the wear trigger and the
		// set handler see it as re-equipped in place. The equip event is built here and handed
		// straight to SetEquipEvent.handle.
		ArmorType.getArmorContents(player).forEach((armorType, itemStack) -> {
			ArmorWearTrigger.getArmorWearTrigger().updateWornArmor(player, itemStack, itemStack, armorType);
			SetEquipEvent.handle(player, itemStack, armorType, new ArmorEquipEvent(
					player,
					ArmorEquipEvent.EquipMethod.DRAG,
					armorType,
					itemStack,
					itemStack
			));
		});

		Lang.sendMessage(player, ApplyCommand.strings[9]);
	}

	/**
	 * On first use or an expired cooldown, stamps the current time and returns 0. Otherwise the
	 * remaining milliseconds are truncated to seconds: a 20 s cooldown used 5500 ms ago leaves
	 * 14500 ms and returns 14. Under 1000 ms left also returns 0, but without a new stamp.
	 */
	private int getCooldownLeft(UUID uuid, long cooldownSec) {
		long toMSec = cooldownSec * 1000;
		Long lastUse = this.lastUseMap.get(uuid);
		if (lastUse == null || lastUse == 0L) {
			this.lastUseMap.put(uuid, System.currentTimeMillis());
			return 0;
		}
		long timeleft = lastUse + toMSec - System.currentTimeMillis();
		if (timeleft <= 0L) {
			this.lastUseMap.put(uuid, System.currentTimeMillis());
			return 0;
		}
		return (int) (timeleft / 1000L);
	}

	private static final String[] strings;

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x7b;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 127;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 91;
					break;
				case 3:
					mask = 18;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// Builds the string table from its encoded chunks (two passes with different keys)
	static {
		// Fills the 13 slots chunk by chunk, reading each chunk's length from the character before
		// it. The first data run uses key 114 and the second uses key 107.
		String[] decoded = new String[13];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\t';
		int index = -1;
		outer: while (true) {
			int key = 114;
			index++;
			String chunk = data.substring(index, index + chunkLength);
			int pass = -1;
			while (true) {
				String value = decode(key, prepare(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((index += chunkLength) < length) {
							chunkLength = data.charAt(index);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((index += chunkLength) < length) {
							chunkLength = data.charAt(index);
							continue outer;
						}
						data = "";
						length = "".length();
						chunkLength = '\u0017';
						index = -1;
						break;
				}
				key = 107;
				index++;
				chunk = data.substring(index, index + chunkLength);
				pass = 0;
			}
		}
	}

}
