/*
 * Keeps the in-memory registry of loaded enchantments in three insertion-ordered maps: path to
 * enchantment, trigger name to enchantment paths, and group to enchantments. register() writes to
 * all three maps. clear() empties the path and group maps but keeps every trigger name with a
 * fresh empty list. Trigger names are seeded once when the class loads, taken from the trigger
 * handler at that moment.
 */
package net.jalrobex.ae.enchanthandler.enchantments;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class AEnchants {
    private static final LinkedHashMap<String, AdvancedEnchantment> ENCHANTS_LIST = new LinkedHashMap<>();
    private static final LinkedHashMap<String, LinkedList<String>> ENCHANT_TYPE_LIST = new LinkedHashMap<>();
    private static final LinkedHashMap<AdvancedGroup, LinkedList<AdvancedEnchantment>> GROUP_LIST = new LinkedHashMap<>();

    static {
        if (ENCHANT_TYPE_LIST.isEmpty()) {


            // Runs only at class initialization, so a trigger added to the handler later has no
            // entry here and getTypeList returns null for it.
            for (AdvancedTrigger existingTrigger : EffectsHandler.getTriggerHandler().getTriggers()) {
                ENCHANT_TYPE_LIST.put(existingTrigger.getTriggerName(), new LinkedList<>());
            }
        }
    }
    public static LinkedList<String> getTypeList(String type) {
        return ENCHANT_TYPE_LIST.get(type);
    }
    public static LinkedList<AdvancedEnchantment> getGroupList(AdvancedGroup group) {
        // An unknown group gets a new list that is not stored, so adding to the result does not
        // register anything.
        return GROUP_LIST.getOrDefault(group, new LinkedList<>());
    }

    public static LinkedList<String> getEnchants() {
        // Returns a copy of the keys, so callers can change it without touching the registry.
        return new LinkedList<>(ENCHANTS_LIST.keySet());
    }
    public static AdvancedEnchantment matchEnchant(String enchant) {
        return ENCHANTS_LIST.get(enchant);
    }
    @Nullable
    public static AdvancedEnchantment matchEnchant(@NotNull ItemStack item) {
        String enchant = AEAPI.getBookEnchantment(item);
        return matchEnchant(enchant);
    }
    public static Collection<AdvancedEnchantment> getEnchantTypeList() {
        // This is the map's live view, so it reflects later register and clear calls.
        return ENCHANTS_LIST.values();
    }
    public static AdvancedEnchantment getRandomEnchant(AdvancedGroup group) {
        LinkedList<AdvancedEnchantment> groupEnchants = getGroupList(group);
        if (groupEnchants.isEmpty()) return null;
        // The index is uniform in [0, size); with three enchantments in the group it is 0, 1 or 2.
        return groupEnchants.get(ThreadLocalRandom.current().nextInt(getGroupList(group).size()));
    }
    public static void register(AdvancedEnchantment enchantment) {
        String[] table = AdvancedGroup.getStringTable();
        // The config path is the key, so registering a second enchantment with the same path
        // replaces the first in this map.
        ENCHANTS_LIST.put(enchantment.getPath(), enchantment);
        for (String type : enchantment.getTypes()) {
            getTypeList(type).add(enchantment.getPath());
            if (table == null) break;
        }
        AdvancedGroup advancedGroup = enchantment.getGroup();
        // A group seen for the first time gets a new list, which put then stores.
        LinkedList<AdvancedEnchantment> groupEnchants = GROUP_LIST.getOrDefault(advancedGroup, new LinkedList<>());
        groupEnchants.add(enchantment);
        GROUP_LIST.put(advancedGroup, groupEnchants);
    }
    public static void clear() {
        ENCHANTS_LIST.clear();
        // Putting a new value for a key that already exists is not a structural change to an
        // insertion-ordered LinkedHashMap, so replacing lists inside forEach does not throw.
        ENCHANT_TYPE_LIST.forEach((type, list) -> ENCHANT_TYPE_LIST.put(type, new LinkedList<>()));
        GROUP_LIST.clear();
    }
}
