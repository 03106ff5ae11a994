package net.jalrobex.ae.handlers.lootPopulation;

import com.google.common.collect.ImmutableMap;

import java.util.EnumMap;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.handlers.commands.MCI;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.items.HolyWhiteScroll;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.items.WhiteScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PopulationHandler {
    private final LootMap randomLootMap;
    private final LootMap villagerLootMap;
    private final PopulationFile popFile;
    private static AdvancedEffect[] effects;
    private static final String[] lookupStrings;

    public PopulationHandler(JavaPlugin javaPlugin) {
        AdvancedEffect[] advancedEffectArray = PopulationHandler.getEffects();
        this.popFile = new PopulationFile(javaPlugin);
        this.randomLootMap = new LootMap(LootMapType.RANDOM_LOOT, this);
        this.villagerLootMap = new LootMap(LootMapType.VILLAGER, this);
        if (advancedEffectArray == null) {
            AdvancedEffect.setFlags(new int[5]);
        }
    }

    public LootMap getRandomLootMap() {
        return this.randomLootMap;
    }

    public LootMap getVillagerLootMap() {
        return this.villagerLootMap;
    }

    public PopulationFile getPopFile() {
        return this.popFile;
    }

    public ImmutableMap<LootType, Integer> readChances(LootMapType lootMapType) {
        String chancesPath = lootMapType.getChancesPath();
        AdvancedEffect[] advancedEffectArray = PopulationHandler.getEffects();
        EnumMap<LootType, Integer> chances = new EnumMap<LootType, Integer>(LootType.class);
        for (String name : this.popFile.get().getConfigurationSection(chancesPath).getKeys(false)) {
            LootType lootType;
            try {
                lootType = LootType.valueOf(name);
            } catch (Exception exception) {
                AManager.error(lookupStrings[5] + name);
                continue;
            }
            chances.put(lootType, this.popFile.get().getInt(chancesPath + "" + name));
            if (advancedEffectArray != null) continue;
            if (advancedEffectArray == null) break;
        }
        try {
            ImmutableMap<LootType, Integer> immutableMap = ImmutableMap.copyOf(chances);
            if (AdvancedEffect.getFlags() != null) {
                PopulationHandler.setEffects(new AdvancedEffect[2]);
            }
            return immutableMap;
        } catch (Exception exception) {
            throw PopulationHandler.unwrapException(exception);
        }
    }

    public ItemStack getLoot(LootMapType lootMapType, LootType lootType) {
        try {
            ItemLoader itemLoader = Core.getInstance().getItemHandler();
            switch (lootType) {
                case MYSTERY_DUST: {
                    return TinkererItems.mysteryDust();
                }
                case BLACK_SCROLL: {
                    return OtherItems.BlackScroll(ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case SLOT_INCREASER: {
                    SlotIncreaser slotIncreaser = (SlotIncreaser)itemLoader.getItem(SlotIncreaser.class);
                    return slotIncreaser.buildFor(AdvancedGroup.getRandomGroup());
                }
                case SECRET_DUST: {
                    return TinkererItems.secretDust(AdvancedGroup.getRandomGroup());
                }
                case MAGIC_DUST: {
                    return TinkererItems.magicDust(AdvancedGroup.getRandomGroup());
                }
                case BLOCKTRAK: {
                    return itemLoader.getItem(BlockTrack.class).build();
                }
                case MOBTRAK: {
                    return itemLoader.getItem(MobTracker.class).build();
                }
                case STATTRAK: {
                    return StatTrak.get();
                }
                case WHITE_SCROLL: {
                    return WhiteScroll.make();
                }
                case RENAME_TAG: {
                    return itemLoader.getItem(RenameTag.class).build();
                }
                case RANDOMIZER: {
                    return OtherItems.RandomizationScroll(AdvancedGroup.getRandomGroup());
                }
                case TRANSMOG_SCROLL: {
                    return itemLoader.getItem(TransmogScroll.class).build();
                }
                case SOUL_TRACKER: {
                    return SoulTracker.make();
                }
                case SOUL_GEM: {
                    return SoulGem.getGem(ThreadLocalRandom.current().nextInt(100));
                }
                case RANDOM_ENCHANT_BOOK: {
                    if (lootMapType == LootMapType.RANDOM_LOOT) {
                        if (!this.getRandomLootMap().getBlockedGroups().isEmpty()) {
                            return MCI.getRandomBookExcluded(this.getRandomLootMap().getBlockedGroups());
                        }
                    } else if (lootMapType == LootMapType.VILLAGER && !this.getVillagerLootMap().getBlockedGroups().isEmpty()) {
                        return MCI.getRandomBookExcluded(this.getVillagerLootMap().getBlockedGroups());
                    }
                    return MCI.getRandomBook();
                }
                case HOLY_WHITE_SCROLL: {
                    return HolyWhiteScroll.get(1);
                }
                case ARMOR_ORB: {
                    return Orb.getOrb(lookupStrings[1], YamlFile.CONFIG.getInt(lookupStrings[0], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case WEAPON_ORB: {
                    return Orb.getOrb(lookupStrings[6], YamlFile.CONFIG.getInt(lookupStrings[0], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                }
                case TOOL_ORB: {
                    return Orb.getOrb(lookupStrings[3], YamlFile.CONFIG.getInt(lookupStrings[0], 7) + 1, ThreadLocalRandom.current().nextInt(100) + 1);
                }
                default: {
                    return null;
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            AManager.error(lookupStrings[7] + lootType.name() + lookupStrings[4], lookupStrings[2]);
            return null;
        }
    }

    public ItemStack getVillagerTradeItem(ItemStack itemStack) {
        if (itemStack == null) {
            return null;
        }
        itemStack.getType();
        if (itemStack.getType() == Material.ENCHANTED_BOOK) {
            return new ItemStack(Material.BOOK);
        }
        return new ItemStack(itemStack.getType());
    }

    public static void setEffects(AdvancedEffect[] advancedEffectArray) {
        effects = advancedEffectArray;
    }

    public static AdvancedEffect[] getEffects() {
        return effects;
    }

    // decodes the configuration paths and messages into lookupStrings
    static {
        String[] strings = new String[8];
        int count = 0;
        AdvancedEffect[] initialEffects = new AdvancedEffect[2];
        String encoded = "";
        int length = "".length();
        char partLength = '\t';
        PopulationHandler.setEffects(initialEffects);
        int position = -1;
        outer:
        while (true) {
            int key = 118;
            ++position;
            String part = encoded.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String decoded = PopulationHandler.decodeString(key, PopulationHandler.decodeChars(part));
                switch (stage) {
                    case 0: {
                        strings[count++] = decoded;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            break;
                        }
                        lookupStrings = strings;
                        break outer;
                    }
                    default: {
                        strings[count++] = decoded;
                        if ((position += partLength) < length) {
                            partLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        partLength = '\u0006';
                        position = -1;
                        break;
                    }
                }
                key = 19;
                ++position;
                part = encoded.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    private static RuntimeException unwrapException(Exception throwable) {
        return (RuntimeException) throwable;
    }

    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        if (((char[])cArray).length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 'm');
        }
        return cArray;
    }

    private static String decodeString(int n, char[] cArray) {
        int n2 = ((char[])cArray).length;
        char[] cArray2 = cArray;
        int n3 = n;
        int n4 = 0;
        while (true) {
            int n5 = n2;
            char[] cArray3 = cArray2;
            int n6 = n3;
            n2 = n5;
            if (n5 <= n4) {
                return new String(cArray2).intern();
            }
            char[] cArray4 = cArray2;
            int n7 = n3;
            int n8 = n4;
            cArray4[n8] = (char)(cArray4[n8] ^ n7 ^ (n4 % 7 == 0 ? (char)102 : (n4 % 7 == 1 ? (char)35 : (n4 % 7 == 2 ? (char)116 : (n4 % 7 == 3 ? (char)50 : (n4 % 7 == 4 ? (char)42 : (n4 % 7 == 5 ? (char)89 : (char)109)))))));
            ++n4;
        }
    }
}
