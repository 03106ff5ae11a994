/*
 * Builds the anvil result when a player prepares an anvil. It vets the two input items, merges
 * custom and vanilla enchantments, repairs durability, applies renames, and sets both the result
 * item and the displayed level cost. init reads settings from the anvil config into instance
 * fields and the maximumLevels map, and getMaxLevel can write missing entries back to the config
 * and rerun init. Configuration keys, NBT tag names and messages come from the static STRINGS
 * table, which is filled once at class load. A static shared state string is read at the start of
 * init, onAnvil and each ItemEnchantments construction; when it is non-null, several checks and
 * loops take other branches.
 */
package net.jalrobex.ae.handlers.anvil;

import fr.andross.banitem.BanItemAPI;
import fr.andross.banitem.actions.BanAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.hooks.CheckEnabled;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.ItemDurability;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.nbt.backend.ClassWrapper;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.lang.Lang;
import net.jalrobex.ae.utils.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as a Bukkit listener. Each constructor call replaces the static instance and loads
 * configuration, so getInstance returns the most recently built object.
 */
@SuppressWarnings("ConstantConditions")
public class AnvilEvent implements Listener {

	/**
	 * Maps a viewer's UUID to the time in milliseconds of their last blocked attempt on an
	 * unmodifiable item. It is static, so it is shared across instances, and nothing here ever
	 * clears it.
	 */
	private static final HashMap<UUID, Long> lastUnmodifiableWarningMap = new HashMap<>();
	private static AnvilEvent instance;

	public static AnvilEvent getInstance() {
		return instance;
	}

	private static final int SLOT_LEFT = 0;
	private static final int SLOT_RIGHT = 1;
	private static final int SLOT_RESULT = 2;
	/**
	 * A total cost at or above this value blocks the result and shows this value as the repair
	 * cost.
	 */
	private static final int MAX_REPAIR_COST = 40;
	/**
	 * Setting this air stack as the result leaves the output slot empty; every rejection in
	 * onAnvil is expressed this way.
	 */
	private static final ItemStack NO_ITEM = new ItemStack(Material.AIR);

	/**
	 * Per-enchantment level caps from the anvil config, used by the vanilla merge. init only adds
	 * or replaces entries and never removes them.
	 */
	private final Map<Enchantment, Integer> maximumLevels = new HashMap<>();
	private boolean enabled;
	private boolean useRepairCost;
	private boolean illegalVanillaCombos;
	private boolean illegalCustomCombos;
	private boolean backwardsBooks;

	private static String sharedState;
	private static final String[] STRINGS;

	// Decodes the string table used by this class
	static {
		// Holds exactly 21 entries, so every STRINGS index used elsewhere must stay below that.
		String[] decoded = new String[21];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		setSharedState(null);
		char chunkLength = '\t';
		int offset = -1;
		// Reads length-prefixed chunks. The current length char gives the chunk size, each chunk
		// is passed through decode and appended, and the char after it becomes the next length.
		// The first data string starts with length 9 and key 84; the second, reached through the
		// default branch, starts with length 25 and key 106.
		outer:
		while (true) {
			int key = 84;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((offset += chunkLength) < dataLength) {
							chunkLength = data.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((offset += chunkLength) < dataLength) {
							chunkLength = data.charAt(offset);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\u0019';
						offset = -1;
						break;
				}
				key = 106;
				offset++;
				chunk = data.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		STRINGS = decoded;
	}

	public AnvilEvent(){
		instance = this;
		init();
	}

	/**
	 * Reloads the anvil file before reading, so each call picks up edits on disk. Each flag has a
	 * default that is used when its key is absent.
	 */
	public void init() {
		YamlFile.ANVIL.reload();
		String state = getSharedState();

		this.enabled = YamlFile.ANVIL.getBoolean(STRINGS[16], true);
		this.useRepairCost = YamlFile.ANVIL.getBoolean(STRINGS[1], true);
		this.illegalVanillaCombos = YamlFile.ANVIL.getBoolean(STRINGS[6], false);
		this.illegalCustomCombos = YamlFile.ANVIL.getBoolean(STRINGS[13], false);
		this.backwardsBooks = YamlFile.ANVIL.getBoolean(STRINGS[20], false);

		// Each key under this section is resolved to a vanilla enchantment, and its cap is read
		// from the path formed by STRINGS[14] plus the key. Keys that do not resolve are skipped.
		ConfigurationSection section = YamlFile.ANVIL.getConfig().getConfigurationSection(STRINGS[5]);
		for (String key : section.getKeys(false)) {
			String displayName = key.replace("", "");
			Enchantment vanillaEnchant = VanillaEnchants.displayNameToEnchant(displayName, false);
			if (vanillaEnchant == null) continue;
			int maxLevel = YamlFile.ANVIL.getInt(STRINGS[14] + key);
			this.maximumLevels.put(vanillaEnchant, maxLevel);
			// When the shared state is set, only the first resolved entry is stored, and
			// AdvancedEffect receives a fresh three-element array as its shared state.
			if (state != null) {
				AdvancedEffect.setSharedState(new int[3]);
				break;
			}
		}
	}

	/**
	 * Runs at HIGHEST priority, so the result already placed by vanilla and by lower-priority
	 * listeners can be read at the end for its display name.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onAnvil(PrepareAnvilEvent event) {
		final String state = getSharedState();
		if (!this.enabled) return;

		final AnvilInventory inventory = event.getInventory();

		// Returning without setting a result leaves whatever vanilla computed in place; only
		// setResult(NO_ITEM) actively blocks.
		ItemStack left = inventory.getItem(SLOT_LEFT);
		if (!AManager.isValid(left)) return;
		// The ban check treats the first viewer as the player and is skipped when there is no
		// viewer.
		if (CheckEnabled.isBanItem) {
			if (inventory.getViewers().size() > 0) {
				final Player player = (Player) inventory.getViewers().get(0);
				if (BanItemAPI.getInstance().isBanned(player, left, BanAction.ENCHANT)) {
					event.setResult(NO_ITEM);
					return;
				}
			}
		}

		ItemStack right = inventory.getItem(SLOT_RIGHT);
		if (!AManager.isValid(right) || !right.hasItemMeta()) {
			return;
		}
		// Silk Touch and Fortune (LOOT_BONUS_BLOCKS) may not be combined, in either order.
		if (left.containsEnchantment(Enchantment.SILK_TOUCH) && right.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)
				|| right.containsEnchantment(Enchantment.SILK_TOUCH) && left.containsEnchantment(Enchantment.LOOT_BONUS_BLOCKS)
		) {
			event.setResult(NO_ITEM);
			return;
		}

		if (NBTapi.contains(STRINGS[17], left) || NBTapi.contains(STRINGS[17], right)) {
			event.setResult(NO_ITEM);
			return;
		}

		// Items of different materials are only combined when the right material's name contains
		// STRINGS[18].
		if (left.getType() != right.getType() && !right.getType().name().contains(STRINGS[18])) {
			event.setResult(NO_ITEM);
			return;
		}

		int cost;

		//If both items are custom enchant books merge them like vanilla books
		if (AEAPI.isCustomEnchantBook(left) && AEAPI.isCustomEnchantBook(right)) {
			AdvancedEnchantment leftEnchantment = AEnchants.matchEnchant(left);
			AdvancedEnchantment rightEnchantment = AEnchants.matchEnchant(right);
			if (!leftEnchantment.getName().equalsIgnoreCase(rightEnchantment.getName())) {
				event.setResult(NO_ITEM);
				return;
			}
			int level = AEAPI.getBookEnchantmentLevel(left);
			if (level != AEAPI.getBookEnchantmentLevel(right)) {
				event.setResult(NO_ITEM);
				return;
			}
			// The book level must match on both sides, and the next level must exist in the
			// enchantment's level list. For example, two level 2 books need 3 in that list and
			// give a level 3 book costing 3 * 3 = 9.
			if (!leftEnchantment.getLevelList().contains(level + 1)) {
				event.setResult(NO_ITEM);
				return;
			}

			// The new book's failure chance is the integer mean of both, so 15 and 20 give 35 / 2
			// = 17 and a success chance of 83.
			int failureRate = AEAPI.getFailureOnBook(left);
			failureRate += AEAPI.getFailureOnBook(right);
			failureRate /= 2;
			int success = 100 - failureRate;
			// Requires at least one viewer, since get(0) is called without a check.
			Player holder = (Player) inventory.getViewers().get(0);
			final APloppableEnchantment aPloppableEnchantment = new APloppableEnchantment(success, failureRate, leftEnchantment, level + 1,
					holder);
			ItemStack mergedBook = BookMaker.createABook(aPloppableEnchantment);
			inventory.setRepairCost(3 * (level + 1));

			event.setResult(mergedBook);
			return;
		}

		// Vanilla enchant books with no enchants are left to vanilla
		if (isVanillaEnchantBook(right) && !hasEnchants(right)) {
			return;
		}
		// Custom enchant books on the right are rejected when the config flag is off
		if (AEAPI.isCustomEnchantBook(right) && !YamlFile.CONFIG.getBoolean(STRINGS[2], true)) {
			event.setResult(NO_ITEM);
			return;
		}

		// Vanilla books on non-vanilla books are illegal by default
		if (isVanillaEnchantBook(left) && !isVanillaEnchantBook(right) && !backwardsBooks) {
			event.setResult(NO_ITEM);
			return;
		}

		// The cost starts from the repair-cost tags already on both inputs, so items worked many
		// times begin nearer the limit.
		cost = getRepairCost(left) + getRepairCost(right);

		ItemStack copy = left.clone();

		Player holder = (Player) inventory.getViewers().get(0);
		ItemDurability leftDura = new ItemDurability(holder, left);
		// Durability is merged only when the left item's durability value is non-zero, the right
		// item is not a book, and both share a material.
		if (leftDura.getDurability() != 0 && !isVanillaEnchantBook(right) && !AEAPI.isCustomEnchantBook(right) && left.getType() == right.getType()) {
			ItemDurability rightDura = new ItemDurability(holder, right);
			ItemDurability combinedDura = new ItemDurability(holder, copy);

			//do durability math
			int damage = leftDura.getMaxDurability() - leftDura.getDurability();
			damage += rightDura.getMaxDurability() - rightDura.getDurability();
			damage += combinedDura.getMaxDurability() * 12 / 100;
			int maxDura = combinedDura.getMaxDurability();
			int durFinal = maxDura - damage;
			if (durFinal < 0) durFinal = 0;
			if (durFinal < combinedDura.getDurability()) {
				combinedDura.setDurability(durFinal);
				copy = combinedDura.getItemStack();
				cost += 2;
			}
		}

		// Book inputs halve the per-level multiplier in calculateCost.
		boolean enchantBook = AEAPI.isCustomEnchantBook(right) || isVanillaEnchantBook(right);

		ItemEnchantments leftEnch = new ItemEnchantments(left);
		ItemEnchantments rightEnch = new ItemEnchantments(right);

		// merge custom enchants
		int freeSlots = 0;
		boolean stripTags = true;
		// Each custom enchant on the right is tried in turn against the copy. Free slots are
		// re-read on every pass because earlier passes change the copy.
		for (Map.Entry<String, Integer> entry : rightEnch.getCustomEnchantments().entrySet()) {
			freeSlots = NBTapi.getFreeSlots(copy);
			// With the shared state set, the loop stops at once and the tag stripping below is
			// skipped.
			if (state != null) {
				stripTags = false;
				break;
			}
			// If no enchants can be added
			if (freeSlots <= 0) {
				break;
			}

			{
				AdvancedEnchantment enchantment = AEnchants.matchEnchant(entry.getKey());
				// No enchantment found, or is disabled
				if (enchantment == null || (!enchantment.isEnabled() && state == null)) {
					continue;
				}
				// Cannot be applied to item
				if (!enchantment.canBeApplied(left.getType()) && state == null) {
					continue;
				}
				boolean abort = false;
				for (Map.Entry<String, Integer> leftEntry : leftEnch.getCustomEnchantments().entrySet()) {
					AdvancedEnchantment leftConversion = AEnchants.matchEnchant(leftEntry.getKey());
					if (leftConversion == null || (!leftConversion.isEnabled() && state == null)) {
						continue;
					}
					// Unless illegal custom combos are allowed, a blacklist entry in either
					// direction between this enchant and one already on the left item skips it.
					if (!illegalCustomCombos &&
							(leftConversion.isBlacklisted(enchantment)
									|| (enchantment.isBlacklisted(leftConversion) && state == null))) {
						abort = true;
						break;
					}
				}

				if (abort) {
					if (state == null) continue;
				}

				// Handle vanilla conflicts
				for (Map.Entry<Enchantment, Integer> vanillaEntry : leftEnch.getVanillaEnchantments().entrySet()) {
					Enchantment enchant = vanillaEntry.getKey();
					if (enchant == null && state == null) {
						continue;
					}
					// Unless illegal vanilla combos are allowed, a custom enchant that blacklists
					// any vanilla enchant on the left item is skipped.
					if (!illegalVanillaCombos &&
							(enchantment.isBlacklisted(enchant) && state == null)
					) {
						abort = true;
						break;
					}
				}

				if (abort) {
					if (state == null) continue;
				}


				// Enchants already at their highest level on the left stay unchanged and add no
				// cost.
				final int leftLevel = leftEnch.getCustomEnchantments().getOrDefault(enchantment.getPath(), 0);
				if (leftLevel < enchantment.getHighestLevel() || state != null) {
					final int maxLevel = enchantment.getHighestLevel();
					int newLevel = calculateLevel(leftLevel, rightEnch.getCustomEnchantments().get(enchantment.getPath()), maxLevel);
					copy = AManager.makeItemGlow(AEAPI.applyEnchant(enchantment.getPath(), newLevel, copy));
					// The doubling here and the halving below cancel out, so the multiplier equals
					// the group rarity for values above zero. Rarity 3 becomes 6, then 6 / 2 = 3,
					// while a rarity of 0 ends as max(1, 0) = 1.
					int tierHalf = enchantment.getGroup().getRarity();
					if (tierHalf != 1) {
						tierHalf <<= 1;
					} else {
						tierHalf = 1;
					}
					// For example, rarity 3 at new level 4 with a highest level of 5 adds 3 * 4 =
					// 12, or max(1, 3 / 2) * 4 = 4 when the right item is a book.
					cost = calculateCost(cost, Math.max(1, tierHalf / 2), newLevel, enchantment.getHighestLevel(), enchantBook, left);
				}
			}
		}


		// Skipped only when the custom loop left through the shared-state branch; in that case
		// freeSlots keeps the last value read from the copy.
		if (stripTags) {
			// Strip NBT tags at the end
			copy = NBTapi.removeTag(STRINGS[11], copy);
			copy = NBTapi.removeTag(STRINGS[10], copy);
			// Vanilla enchants are only merged when the right item is no custom enchant book
			freeSlots = AEAPI.isCustomEnchantBook(right) ? 1 : 0;
		}

		if (freeSlots == 0) {

			// merge vanilla enchants
			for (Map.Entry<Enchantment, Integer> entry : rightEnch.getVanillaEnchantments().entrySet()) {
				Enchantment enchant = entry.getKey();

				// Abort if enchant should not be applied to item
				if (enchant == null && state == null) {
					continue;
				}
				// A vanilla book on the left accepts any enchant, while other items need
				// canEnchantItem to pass.
				if (!isVanillaEnchantBook(left) && !enchant.canEnchantItem(left) && state == null) {
					continue;
				}

				boolean abort = false;
				// Handle custom conflicts
				for (String handle : AEAPI.getEnchantmentsOnItem(left).keySet()) {
					AdvancedEnchantment customEnchant = AEnchants.matchEnchant(handle);
					if (customEnchant == null) {
						continue;
					}
					//if enchant is blacklisted.
					if (customEnchant.isBlacklisted(enchant) && state == null) {
						abort = true;
						break;
					}
				}

				if (abort) {
					if (state == null) continue;
				}

				for (Map.Entry<Enchantment, Integer> vanillaEntry : leftEnch.getVanillaEnchantments().entrySet()) {
					Enchantment compareEnchant = vanillaEntry.getKey();
					if (compareEnchant == null && state == null) {
						continue;
					}
					// An enchant is never tested against itself, and allowing illegal vanilla
					// combos skips the conflict test entirely.
					if (illegalVanillaCombos || compareEnchant.equals(enchant)) {
						continue;
					}

					if (compareEnchant.conflictsWith(enchant) && state == null) {
						abort = true;
						break;
					}
				}

				if (abort) {
					if (state == null) continue;
				}

				// Handle conflicts with enabled custom enchants
				for (Map.Entry<String, Integer> leftEntry : leftEnch.getCustomEnchantments().entrySet()) {
					AdvancedEnchantment leftConversion = AEnchants.matchEnchant(leftEntry.getKey());
					if (leftConversion == null || (!leftConversion.isEnabled() && state == null)) {
						continue;
					}
					if (!illegalCustomCombos && leftConversion.isBlacklisted(enchant) && state == null) {
						abort = true;
						break;
					}
				}

				if (abort) {
					if (state == null) continue;
				}

				// The cap comes from getMaxLevel, which may write a missing entry into the anvil
				// file.
				int leftLevel = leftEnch.getVanillaEnchantments().getOrDefault(enchant, 0);

				// Skip enchants that are already at the maximum level
				if (leftLevel >= getMaxLevel(enchant) && state == null) {
					continue;
				}

				int newLevel = calculateLevel(leftLevel, rightEnch.getVanillaEnchantments().get(enchant), getMaxLevel(enchant));
				// Books keep the level as a stored enchant, while other items get it applied
				// directly, bypassing vanilla level and item limits.
				if (isVanillaEnchantBook(copy)){
					// enchanting a vanilla enchantment book
					EnchantmentStorageMeta meta = (EnchantmentStorageMeta) copy.getItemMeta();
					meta.addStoredEnchant(enchant, newLevel, true);
					copy.setItemMeta(meta);
					if (state != null) {
						copy.addUnsafeEnchantment(enchant, newLevel);
					}
				} else {
					copy.addUnsafeEnchantment(enchant, newLevel);
				}

				int multiplier = 1;
				// Vanilla rarity maps 1, 2, 3 and 4 to 1, 2, 4 and 8, and anything else to 1.
				// Halving in the call below gives 1, 1, 2 and 4, halved once more for books but
				// never below 1.
				switch(getRarity(enchant)) {
					case 1:
						multiplier = 1;
						if (state == null) break;
					case 2:
						multiplier = 2;
						if (state == null) break;
					case 3:
						multiplier = 4;
						if (state == null) break;
					case 4:
						multiplier = 8;
						break;
				}

				// The level term here uses the enchant's vanilla maximum, not the configured cap
				// from getMaxLevel.
				cost = calculateCost(cost, Math.max(1, multiplier / 2), newLevel, enchant.getMaxLevel(), enchantBook, left);
				if (state != null) {
					break;
				}
			}
		}

		//rename
		int renameCost = 0;
		rename:
		{
			// Rename text that is blank after removing spaces clears an existing custom name for 1
			// level. If the left item had no name, nothing is charged.
			if (inventory.getRenameText() != null && inventory.getRenameText().replace(" ", "").isEmpty()) {
				if (!left.getItemMeta().hasDisplayName()) {
					break rename;
				}
				renameCost = 1;
				cost += renameCost;
				ItemMeta meta = copy.getItemMeta();
				meta.setDisplayName(null);
				copy.setItemMeta(meta);
				if (state == null) {
					break rename;
				}
			}

			// Any other text that differs from the left item's current name is applied with
			// ColorUtils formatting and costs 1 level.
			if (inventory.getRenameText() != null && !inventory.getRenameText().equals(left.getItemMeta().getDisplayName())) {
				renameCost = 1;
				cost += renameCost;

				// color fix
				ItemMeta meta = copy.getItemMeta();
				String text = inventory.getRenameText();
				text = ColorUtils.format(text);
				meta.setDisplayName(text);
				copy.setItemMeta(meta);
			}
		}

		// Check again if valid
		if (!AManager.isValid(copy)) {
			event.setResult(NO_ITEM);
			return;
		}

		// Check for unmodifiable tag
		List<ItemStack> stacks = Arrays.asList(copy, left, right);
		int costCheck = cost;
		for (ItemStack stack : stacks) {
			boolean checkUnmodifiable = YamlFile.CONFIG.getBoolean(STRINGS[12], true);
			if (state != null) {
				costCheck = checkUnmodifiable ? 1 : 0;
				break;
			}
			if (checkUnmodifiable && stack.hasItemMeta()) {
				boolean found = false;

				ItemMeta itemMeta = stack.getItemMeta();

				// An item counts as unmodifiable when a lore line equals the configured text,
				// ignoring case, or when it carries the configured NBT tag. An empty tag setting
				// disables the tag test.
				String unmodifiableLore = YamlFile.CONFIG.getString(STRINGS[3], STRINGS[4]);
				if (itemMeta.hasLore()) {
					for (String loreLine : itemMeta.getLore()) {
						if (loreLine.equalsIgnoreCase(unmodifiableLore)) {
							found = true;
							break;
						}
					}
				}

				String unmodifiableNBTtag = YamlFile.CONFIG.getString(STRINGS[19], STRINGS[9]);
				if (!unmodifiableNBTtag.isEmpty()) {
					if (NBTapi.contains(unmodifiableNBTtag, stack)) {
						found = true;
					}
				}
				if (found) {
					for (HumanEntity entity : event.getViewers()) {
						// The timestamp is refreshed on every blocked attempt, even when no
						// message goes out. The warning is therefore sent again only after a full
						// second with no attempts.
						Long lastTime = lastUnmodifiableWarningMap.get(entity.getUniqueId());
						if (lastTime == null || (lastTime != null && lastTime + 1000 < System.currentTimeMillis())) {
							Lang.sendMessage((Player) entity, STRINGS[8]);
						}
						lastUnmodifiableWarningMap.put(entity.getUniqueId(), System.currentTimeMillis());
					}
					event.setResult(NO_ITEM);
					return;
				}
			}
		}

		// A total of zero or less offers no result, so a step that added nothing to the cost
		// yields nothing.
		if (costCheck <= 0) {
			event.setResult(NO_ITEM);
			return;
		}

		// Keep a pure rename below the cost limit
		if (renameCost == cost && renameCost > 0 && cost >= MAX_REPAIR_COST) {
			cost = 39;
		}

		if (cost >= MAX_REPAIR_COST) {
			event.setResult(NO_ITEM);
			inventory.setRepairCost(MAX_REPAIR_COST);
			return;
		}

		// Handle repaired cost
		int repairCost = getRepairCost(copy);
		final int rightRepairCost = getRepairCost(right);

		repairCost = MathUtils.clamp(repairCost, rightRepairCost, Integer.MAX_VALUE);
		if (renameCost != cost || renameCost == 0) {
			repairCost = calculateIncreasedRepairCost(repairCost);
		}

		// With repair cost disabled, the result keeps whatever tag the copy already had.
		if (useRepairCost) {
			copy = setRepairCost(copy, repairCost);
		}

		// Keep the display name of the vanilla result
		if (copy.hasItemMeta() && event.getResult() != null && event.getResult().hasItemMeta()
				&& event.getResult().getItemMeta().hasDisplayName()) {
			final ItemMeta itemMeta = copy.getItemMeta();
			itemMeta.setDisplayName(
					ColorUtils.format(event.getResult().getItemMeta().getDisplayName()));
			copy.setItemMeta(itemMeta);
		}
		// Set the result
		event.setResult(copy);
		inventory.setRepairCost(cost);
	}


	/**
	 * Returns 1 on versions that are not new and whenever the reflective lookup fails, which gives
	 * the same multiplier as rarity 1.
	 */
	private int getRarity(Enchantment enchantment) {
		// get rarity of vanilla enchant
		if (!MinecraftVersion.isNew()) {
			return 1;
		}
		try {

			// Walks from the Bukkit enchantment to its server-side object and then to its rarity
			// through reflection, with method names taken from the string table. Any exception
			// lands in the catch.
			Object craftEnchantment = ClassWrapper.CRAFT_Enchantment.getClazz().cast(enchantment);
			Object nmsEnchant = craftEnchantment.getClass().getMethod(STRINGS[0]).invoke(craftEnchantment);
			Object rarity = nmsEnchant.getClass().getMethod("").invoke(nmsEnchant);
			return (int) rarity.getClass().getMethod(STRINGS[15]).invoke(rarity);

		} catch (Exception ignored) {
			return 1;
		}
	}

	/**
	 * Equal levels step up by one; otherwise the higher wins, clamped to 0..rightMax. With max 5,
	 * levels 2 and 2 give 3, 1 and 4 give 4, and 5 and 5 stay 5.
	 */
	private int calculateLevel(int left, int right, int rightMax) {
		return MathUtils.clamp(left == right ? right + 1 : Math.max(right, left), 0, rightMax);
	}

	/**
	 * Reads the repair cost from an NBT int tag named by the string table.
	 */
	private int getRepairCost(ItemStack item) {
		return NBTapi.getInt(STRINGS[7], item);
	}

	/**
	 * Doubles and adds one, so 0, 1, 3 and 7 follow each other across successive anvil uses.
	 */
	private int calculateIncreasedRepairCost(int repairCost) {
		return (repairCost << 1) + 1;
	}

	/**
	 * A cost of 0 removes the tag instead of storing zero.
	 */
	public ItemStack setRepairCost(ItemStack item, int cost) {
		if (cost == 0) {
			return NBTapi.removeTag(STRINGS[7], item);
		}
		return NBTapi.addNBTTag(STRINGS[7], cost, item);
	}

	/**
	 * A left stack of more than one item forces the running total to 39 on every call.
	 */
	private int calculateCost(int currentCost, int costMultiplier, int newLevel, int maxEnchantLevel, boolean enchantBook, ItemStack left) {
		if (enchantBook) {
			costMultiplier = Math.max(1, costMultiplier / 2);
		}
		currentCost += costMultiplier * Math.min(newLevel, maxEnchantLevel);
		if (left.getAmount() > 1) {
			currentCost = 39;
		}
		return currentCost;
	}


	/**
	 * An enchantment without a configured cap gets its vanilla maximum written to the anvil file,
	 * which is saved and fully reloaded through init. The vanilla maximum is returned for this
	 * call.
	 */
	private int getMaxLevel(Enchantment enchantment) {
		if (!maximumLevels.containsKey(enchantment)) {
			YamlFile.ANVIL.set(STRINGS[14] + enchantment.getName().toLowerCase(Locale.ROOT), enchantment.getMaxLevel());
			YamlFile.ANVIL.save();
			init();
			return enchantment.getMaxLevel();
		}
		return maximumLevels.get(enchantment);
	}

	/**
	 * Custom enchant books are ruled out first, so only other items with stored-enchantment meta
	 * count.
	 */
	private boolean isVanillaEnchantBook(ItemStack item) {
		return !AEAPI.isCustomEnchantBook(item) && item.hasItemMeta() && item.getItemMeta() instanceof EnchantmentStorageMeta;
	}

	/**
	 * Custom books always count as enchanted; vanilla books are judged by their stored enchants
	 * and other items by their applied ones.
	 */
	private boolean hasEnchants(ItemStack item) {
		if (AEAPI.isCustomEnchantBook(item)) {
			return true;
		} else if (isVanillaEnchantBook(item)) {
			return ((EnchantmentStorageMeta) item.getItemMeta()).hasStoredEnchants();
		}
		return !item.getEnchantments().isEmpty();
	}

	/**
	 * Static, so it is shared by all instances and by ItemEnchantments, which can set it during
	 * construction.
	 */
	public static void setSharedState(String str){
		sharedState = str;
	}

	public static String getSharedState() {
		return sharedState;
	}

	/**
	 * Flips bit 0x10 of the first char only for one-char input; longer strings pass through
	 * unchanged.
	 */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	/**
	 * XORs each char in place with key ^ mask, the mask cycling through seven fixed values by
	 * index. With key 84, the first char uses 84 ^ 119 = 35. Results are interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 119;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 122;
					break;
				case 3:
					mask = 11;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 16;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	/**
	 * Snapshot of one item's enchantments, split into vanilla enchantments keyed by Bukkit
	 * enchantment and custom ones keyed by name, each with its level.
	 */
	private static class ItemEnchantments {

		private final Map<Enchantment, Integer> vanillaEnchantments;
		private final Map<String, Integer> customEnchantments;

		private static final String STATE_VALUE = decode(93, toChars(""));

		public ItemEnchantments(ItemStack item) {
			String state = AnvilEvent.getSharedState();
			// For enchanted books, the stored enchants are read instead of the applied ones. The
			// vanilla map is a fresh HashMap, so later changes to the item do not touch it.
			if (item.getItemMeta() instanceof EnchantmentStorageMeta && state == null) {
				this.vanillaEnchantments = new HashMap<>(((EnchantmentStorageMeta) item.getItemMeta()).getStoredEnchants());
			} else {
				this.vanillaEnchantments = new HashMap<>(item.getEnchantments());
			}

			// A custom book yields an immutable single-entry map holding its one enchant and
			// level.
			if (AEAPI.isCustomEnchantBook(item)) {
				final String enchant = AEAPI.getBookEnchantment(item);
				final int enchantmentLevel = AEAPI.getBookEnchantmentLevel(item);
				this.customEnchantments = Collections.singletonMap(enchant, enchantmentLevel);
			} else {
				this.customEnchantments = AEAPI.getEnchantmentsOnItem(item);
			}

			// Sets the outer shared state once AdvancedEffect holds a shared state. The running
			// onAnvil call already holds its own copy, so only later calls of onAnvil and init see
			// the change.
			if (AdvancedEffect.getSharedState() != null) {
				AnvilEvent.setSharedState(STATE_VALUE);
			}
		}

		public Map<Enchantment, Integer> getVanillaEnchantments() {
			return this.vanillaEnchantments;
		}

		public Map<String, Integer> getCustomEnchantments() {
			return this.customEnchantments;
		}

		/**
		 * Same shape as the outer helper, but flips bit 0xb for one-char input.
		 */
		private static char[] toChars(String value) {
			char[] chars = value.toCharArray();
			if (chars.length < 2) {
				chars[0] ^= 0xb;
			}
			return chars;
		}

		/**
		 * Same scheme as the outer decode, with a different set of seven masks.
		 */
		private static String decode(int key, char[] chars) {
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 48;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 14;
						break;
					case 4:
						mask = 50;
						break;
					case 5:
						mask = 76;
						break;
					default:
						mask = 11;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}

	}

}
