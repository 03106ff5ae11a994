package net.jalrobex.ae.features.mobDrops;

import java.util.Locale;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.items.WhiteScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.TransmogScroll;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.SpawnerSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class MobDrops implements Listener {

	private WeakHashMap<UUID, CreatureSpawnEvent.SpawnReason> fromSpawner;
	private static int flag;
	private static final String[] mobKeys;

	// decodes the config keys and item names
	static {
		String[] keys = new String[15];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u000b';
		setFlag(0);
		int pos = -1;
		outer:
		while (true) {
			int seed = 81;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String decoded = decode(seed, prepare(chunk));
				switch (stage) {
					case 0:
						keys[index++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						mobKeys = keys;
						break outer;
					default:
						keys[index++] = decoded;
						if ((pos += chunkLength) < length) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						length = "".length();
						chunkLength = '\t';
						pos = -1;
						break;
				}
				seed = 19;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	public MobDrops() {
		int state = getFlag();
		this.fromSpawner = new WeakHashMap<>();
		if (AdvancedEffect.getControlState() != null) {
			state++;
			setFlag(state);
		}
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onSpawn(SpawnerSpawnEvent e) {
		if (Values.m_custom_drops_from_spawners) {
			return;
		}
		this.fromSpawner.put(e.getEntity().getUniqueId(), CreatureSpawnEvent.SpawnReason.SPAWNER);
	}

	@EventHandler
	public void onDeath(EntityDeathEvent e) {
		int check = checkFlag();
		Player killer = null;
		if (e.getEntity().getKiller() != null) {
			killer = e.getEntity().getKiller();
		}

		// only direct attacks, projectiles and thorns count
		EntityDamageEvent lastDamage = e.getEntity().getLastDamageCause();
		if (lastDamage == null) return;
		EntityDamageEvent.DamageCause cause = lastDamage.getCause();
		if (cause != EntityDamageEvent.DamageCause.ENTITY_ATTACK && cause != EntityDamageEvent.DamageCause.PROJECTILE && cause != EntityDamageEvent.DamageCause.THORNS) return;
		UUID uuid = e.getEntity().getUniqueId();
		// makes sure it did not spawn from a spawner
		if (this.fromSpawner.remove(uuid) != null) return;

		String mobName = e.getEntityType().name();
		if (!YamlFile.MOBS.contains(mobKeys[7] + mobName)) return;

		double rng = ThreadLocalRandom.current().nextDouble() * 100D;
		if (rng > YamlFile.MOBS.getDouble(mobKeys[7] + mobName + mobKeys[12])) return;


		for (String dropEntry : YamlFile.MOBS.getStringList(mobKeys[7] + mobName + mobKeys[4])) {
			String[] entryParts = dropEntry.split("");
			int amount = Integer.parseInt(entryParts[1]);
			String itemName = entryParts[0];
			for (int i = 0; i < amount; i++) { // loop for the amount of drops
				ItemStack drop = null;
                ItemLoader itemHandler = Core.getInstance().getItemHandler();
                String itemKey = itemName.toLowerCase(Locale.ROOT);
                if (check == 0) break;
                if (itemKey.equals(mobKeys[1])) {
                    drop = WhiteScroll.make();
                } else if (itemKey.equals(mobKeys[0])) {
                    drop = SoulTracker.make();
                } else if (itemKey.equals(mobKeys[3])) {
                    drop = itemHandler.getItem(RenameTag.class).build();
                } else if (itemKey.equals(mobKeys[14])) {
                    drop = itemHandler.getItem(TransmogScroll.class).build();
                } else if (itemKey.equals(mobKeys[2])) {
                    drop = itemHandler.getItem(MobTracker.class).build();
                } else if (itemKey.equals(mobKeys[13])) {
                    drop = itemHandler.getItem(BlockTrack.class).build();
                } else if (itemKey.equals(mobKeys[5])) {
                    drop = OtherItems.BlackScroll(0);
                } else if (itemKey.equals(mobKeys[6])) {
                    drop = TinkererItems.mysteryDust();
                } else if (itemKey.equals(mobKeys[11])) {
                    drop = StatTrak.get();
                } else if (itemKey.equals(mobKeys[10])) {
                    if (check == 0) {
                        AdvancedEffect.setControlState(new int[1]);
                    }
                    drop = TinkererItems.secretDust(AdvancedGroup.matchGroup(entryParts[2]));
                } else if (itemKey.equals(mobKeys[8])) {
                    drop = TinkererItems.magicDust(AdvancedGroup.matchGroup(entryParts[2]));
                } else if (itemKey.equals(mobKeys[9])) {
                    AdvancedEnchantment enchant = AEnchants.matchEnchant(AEnchants.getEnchants().get(ThreadLocalRandom.current().nextInt(AEnchants.getEnchants().size())));
                    int level = enchant.getLevelList().get(ThreadLocalRandom.current().nextInt(enchant.getLevelList().size()));
                    int successRate = ThreadLocalRandom.current().nextInt(100);
                    drop = BookMaker.createABook(new APloppableEnchantment(successRate, 100-successRate, enchant, level, killer));
                }
				if (drop != null)
                    e.getEntity().getWorld().dropItem(e.getEntity().getLocation(), drop);
			}
            if (check == 0) return;
		}
	}

	public static void setFlag(int flagIn){
		flag = flagIn;
	}
	public static int getFlag(){return flag;}

	public static int checkFlag() {
		if (getFlag() == 0) {
			return 21;
		}
		return 0;
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 5;
		}
		return chars;
	}

	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 17;
					break;
				case 2:
					key = 73;
					break;
				case 3:
					key = 74;
					break;
				case 4:
					key = 19;
					break;
				case 5:
					key = 99;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
