/*
 * Turns one loot map type's settings in the population config into a weighted loot table and draws
 * random loot from it. The constructor reads the enabled flag and, for an enabled map, the
 * per-type weights from PopulationHandler.readChances, the generation chance and any type-specific
 * settings. It then calls generateLootChances, which expands the weights into a flat list.
 * getRandomLoot rolls against the generation chance and then picks uniformly from that list.
 * Config paths for the type-specific settings come from lookupStrings, which the static
 * initializer fills.
 */
package net.jalrobex.ae.handlers.lootPopulation;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

public class LootMap
{
    private final boolean enabled;
    /**
     * Percent chance that any loot is produced, compared in getRandomLoot against a roll from 1 to
     * 100.
     */
    private double generationChance;
    private ImmutableMap<LootType, Integer> chancesMap;
    private List<AdvancedGroup> blockedGroups;
    private int maxItemsPerContainer;
    private boolean tradeAllLoot;
    private final LootMapType lootMapType;
    /**
     * Each LootType repeated once per unit of its weight, so a uniform pick from this list follows
     * the weights.
     */
    private ImmutableList<LootType> finalLootChances;
    /**
     * Config paths by index: 0 max items, 1 random-loot blocked groups, 2 villager trade-all flag,
     * 3 villager blocked groups.
     */
    private static final String[] lookupStrings;

    public LootMap(LootMapType lootMapType, PopulationHandler populationHandler) {
        AdvancedEffect[] advancedEffectArray = PopulationHandler.getEffects();
        this.lootMapType = lootMapType;
        this.enabled = populationHandler.getPopFile().get().getBoolean(lootMapType.getEnabledPath());
        // A disabled map stops here, so chancesMap, finalLootChances and the other settings stay
        // at their defaults and the loot list is never built.
        if (!this.enabled) return;
        this.chancesMap = populationHandler.readChances(lootMapType);
        this.generationChance = populationHandler.getPopFile().get().getInt(lootMapType.getGenerationChance());
        // VILLAGER reads its own settings, RANDOM_LOOT leaves the switch to read container
        // settings below, and any other type builds the list straight away.
        switch (lootMapType) {
            case VILLAGER: {
                this.tradeAllLoot = populationHandler.getPopFile().get().getBoolean(lookupStrings[2]);
                // Names that AdvancedGroup.isGroup rejects are dropped rather than failing.
                this.blockedGroups = populationHandler.getPopFile().get().getStringList(lookupStrings[3]).stream().filter(AdvancedGroup::isGroup).map(AdvancedGroup::matchGroup).collect(Collectors.toList());
                if (advancedEffectArray == null) break;
                this.generateLootChances();
                return;
            }
            case RANDOM_LOOT: {
                break;
            }
            default: {
                this.generateLootChances();
                return;
            }
        }
        this.maxItemsPerContainer = populationHandler.getPopFile().get().getInt(lookupStrings[0]);
        this.blockedGroups = populationHandler.getPopFile().get().getStringList(lookupStrings[1]).stream().filter(AdvancedGroup::isGroup).map(AdvancedGroup::matchGroup).collect(Collectors.toList());
        this.generateLootChances();
    }

    /**
     * With weights MYSTERY_DUST 3 and WHITE_SCROLL 1 the list becomes four entries, three of them
     * dust, so dust is drawn 3 times in 4. A weight of zero or less adds nothing.
     */
    private void generateLootChances() {
        AdvancedEffect[] advancedEffectArray = PopulationHandler.getEffects();
        ArrayList<LootType> lootChances = new ArrayList<LootType>();
        Iterator<Map.Entry<LootType, Integer>> iterator = this.chancesMap.entrySet().iterator();
        outer:
        while (iterator.hasNext()) {
            Map.Entry<LootType, Integer> entry = iterator.next();
            if (advancedEffectArray == null) break;
            // villagers only offer enchant books unless all loot may be traded
            if (this.lootMapType == LootMapType.VILLAGER && !this.shouldTradeAllLoot() && !entry.getKey().equals(LootType.RANDOM_ENCHANT_BOOK) && advancedEffectArray != null) {
                continue;
            }
            for (int i = 0; i < entry.getValue(); ++i) {
                lootChances.add(entry.getKey());
                if (advancedEffectArray == null) continue outer;
            }
            if (advancedEffectArray == null) break;
        }
        // Stored as an immutable list so later draws see a fixed table.
        this.finalLootChances = ImmutableList.copyOf(lootChances);
    }

    public LootType getRandomLoot() {
        // The roll is 1 to 100, so a chance of 30 passes only on rolls 1 to 30. A chance of 100
        // always passes and 0 never does.
        if (this.getGenerationChance() < ThreadLocalRandom.current().nextInt(100) + 1) {
            return null;
        }
        // No weighted entries means no loot even after a successful roll.
        if (this.finalLootChances.size() <= 0) {
            return null;
        }
        if (this.finalLootChances.size() < 2) {
            return this.finalLootChances.get(0);
        }
        // Uniform index over the expanded list, which gives each type its weight divided by the
        // total weight.
        return this.finalLootChances.get(ThreadLocalRandom.current().nextInt(this.finalLootChances.size()));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public double getGenerationChance() {
        return this.generationChance;
    }

    public ImmutableMap<LootType, Integer> getChancesMap() {
        return this.chancesMap;
    }

    /**
     * Null for a disabled map and for types that take the switch's default branch.
     */
    public List<AdvancedGroup> getBlockedGroups() {
        return this.blockedGroups;
    }

    /**
     * Zero unless the RANDOM_LOOT branch read it.
     */
    public int getMaxItemsPerContainer() {
        return this.maxItemsPerContainer;
    }

    /**
     * False unless a villager map read the flag.
     */
    public boolean shouldTradeAllLoot() {
        return this.tradeAllLoot;
    }

    /**
     * Only a one-character string has its character changed. Longer strings come back as their
     * plain character array.
     */
    private static char[] decodeChars(String string) {
        char[] cArray = string.toCharArray();
        if (((char[])cArray).length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 'g');
        }
        return cArray;
    }

    /**
     * XORs each character in place with the key n and one of seven constants picked by position
     * mod 7, then interns the result. Running it again with the same key restores the input.
     */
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
            cArray4[n8] = (char)(cArray4[n8] ^ n7 ^ (n4 % 7 == 0 ? (char)28 : (n4 % 7 == 1 ? (char)19 : (n4 % 7 == 2 ? (char)40 : (n4 % 7 == 3 ? (char)60 : (n4 % 7 == 4 ? (char)48 : (n4 % 7 == 5 ? (char)98 : (char)103)))))));
            ++n4;
        }
    }

    // decodes the configuration paths into lookupStrings
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u001f';
        int position = -1;
        outer:
        while (true) {
            int key = 90;
            ++position;
            // Each part starts right after a character that holds its length.
            String part = encoded.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                String decoded = LootMap.decodeString(key, LootMap.decodeChars(part));
                switch (stage) {
                    case 0: {
                        strings[count++] = decoded;
                        // The character just past a part gives the next part's length. Once the
                        // data runs out, the array is published and the loop ends.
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
                        // The second segment is read from the start and decoded with key 103 under
                        // stage 0.
                        encoded = "";
                        length = "".length();
                        partLength = '\u001b';
                        position = -1;
                        break;
                    }
                }
                key = 103;
                ++position;
                part = encoded.substring(position, position + partLength);
                stage = 0;
            }
        }
    }
}
