/*
 * Builds and recognises right-click books. Each book is the base item of a group, built from one
 * random enchantment of that group, with a configured name, lore and optional hidden glow. It is
 * tagged with the group name and optionally a rank. A static flag, set true while the string table
 * is built, decides whether create writes the lore and meta. Buying from the enchanter reads the
 * same flag. The tags written by create are what isRightClickBook and getGroup read back.
 */
package net.jalrobex.ae.features.enchanter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

public class RightClickBook {
	/**
	 * Shared switch read through isActive and isNotActive. create may reassign it at its end, and
	 * buyForEnchanter reads it to choose how to reopen the menu and whether to run every
	 * configured chat line and command.
	 */
	private static boolean active;
	private static final String[] decodedStrings;

	// Decodes the encoded string table in chunks
	static {
		String[] strings = new String[10];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '&';
		// Runs before any string is decoded, so the class starts out active.
		setActive(true);
		int pos = -1;
		outer:
		while (true) {
			int key = 107;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						strings[index++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						decodedStrings = strings;
						break outer;
					default:
						strings[index++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = '\u0010';
						pos = -1;
						break;
				}
				key = 25;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	/**
	 * Rank 0 means no rank tag is added, unless the enchanter config replaces the rank inside
	 * create.
	 */
	public static ItemStack create(AdvancedGroup aGroup){
		return create(aGroup, 0);
	}

	public static ItemStack create(AdvancedGroup aGroup, int rank){
		boolean inactive = isNotActive();

		// When the enchanter value at the first key differs, ignoring case, from the default
		// string, the rank argument is discarded and replaced by a number parsed from a second
		// enchanter key.
		if(!YamlFile.ENCHANTER.getString(decodedStrings[0],decodedStrings[6]).equalsIgnoreCase(decodedStrings[6])) rank = AManager.parseInt(YamlFile.ENCHANTER.getString(decodedStrings[9], decodedStrings[6]));
		ConfigurationSection section = YamlFile.CONFIG.getConfigSection(decodedStrings[8]);
		List<AdvancedEnchantment> advancedEnchantments = aGroup == null ? new ArrayList<>() : AEnchants.getGroupList(aGroup);
		// A null group, or a group with no enchantments, yields null, which buyForEnchanter
		// reports as a failed purchase.
		if (advancedEnchantments.isEmpty()) return null;
		// One enchantment is picked uniformly at random, and its own group supplies the base item.
		AdvancedEnchantment advancedEnchantment = advancedEnchantments.get(ThreadLocalRandom.current().nextInt(advancedEnchantments.size()));
		ItemStack itemStack = advancedEnchantment.getGroup().getItem();

		ItemMeta meta = itemStack.getItemMeta();
		// The glow is a level-1 sharpness enchant with enchant display hidden, so the item
		// shimmers without listing it.
		if (section.getBoolean(decodedStrings[2])) {
			meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
			meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
		}

		meta.setDisplayName(ColorUtils.format(ColorUtils.format(GroupsFile.getInstance().replace(section.getString(decodedStrings[4]), aGroup))));

		List<String> lore = new ArrayList<>();
		boolean interrupted = false;
		// While inactive, only the first lore line is built before the loop stops. Then neither
		// lore nor the glow or name changes are written to the item. An empty lore list leaves
		// interrupted false, so the meta is still applied.
		for (String loreLine : section.getStringList(decodedStrings[5])) {
			lore.add(ColorUtils.format(GroupsFile.getInstance().replace(loreLine, aGroup)));
			if(inactive) {
				interrupted = true;
				break;
			}
		}
		if (!interrupted) {
			meta.setLore(lore);
			itemStack.setItemMeta(meta);
		}

		if (rank != 0)
			itemStack = NBTapi.addNBTTag(decodedStrings[3], rank + "", itemStack);
		// aGroup cannot be null here, since create returned earlier for a null group.
		itemStack = NBTapi.addNBTTag(decodedStrings[1], aGroup.getName(), itemStack);

		// When the effect state is non-null, the flag is set back to the value it held on entry,
		// because inactive was captured then.
		if(AdvancedEffect.getState() != null) setActive(!inactive);

		return itemStack;
	}

	public static boolean isRightClickBook(@NotNull ItemStack book) {
		// Either the group tag written by create or a second tag key marks an item as a book.
		if(NBTapi.contains(decodedStrings[1], book)) return true;
		return NBTapi.contains(decodedStrings[7], book);
	}

	/** The group whose book a right-click book gives; null for any other item. */
	public static AdvancedGroup getGroup(ItemStack book) {
		return NBTapi.contains(decodedStrings[1], book) ? AdvancedGroup.matchGroup(NBTapi.get(decodedStrings[1], book)) : null;
	}

	public static void setActive(boolean active) {
		RightClickBook.active = active;
	}

	public static boolean isActive(){
		return active;
	}

	public static boolean isNotActive() {
		if(!isActive()) return true;
		return false;
	}

	/**
	 * A single-character chunk gets an extra XOR on its only char before decode applies its
	 * position masks.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x38;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key XOR a mask that cycles every seven positions. For example, index
	 * 8 uses mask 41, since 8 % 7 = 1. The result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 48;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 116;
					break;
				default:
					mask = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
