package net.jalrobex.ae.impl.effects.effects.abilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * What one enchantment level, set or weapon does for its triggers: the effect lines, a block whitelist/blacklist
 * (empty when not set), the souls it costs, and the chance in percent and conditions that decide whether it runs.
 */
public class AdvancedAbility {

    private final String name;
    private final List<String> types;
    private final List<String> effects;
    private final List<String> whitelist;
    private final List<String> blacklist;
    private final int souls;
    /**
     * chance is a percent that ActionExecution rolls against 0 to 99 after conditions adjust it.
     * 100 or more always passes and 0 or less never does.
     */
    private final int chance;
    private final List<String> conditions;

    public AdvancedAbility(String name, List<String> types, List<String> effects, List<String> whitelist,
                           List<String> blacklist, int souls, int chance, List<String> conditions) {
        this.name = name;
        this.types = types;
        this.effects = effects;
        this.whitelist = whitelist;
        this.blacklist = blacklist;
        this.souls = souls;
        this.chance = chance;
        this.conditions = conditions;
    }

    /**
     * Reads the keys effects, whitelist, blacklist, souls, chance (100 when not set) and conditions of the section;
     * a missing section has no effects.
     */
    public static AdvancedAbility readFromConfig(String name, List<String> types, ConfigurationSection section) {
        if (section == null) {
            // A missing section gives an ability with no effects that still passes its chance
            // roll, since chance is 100.
            return new AdvancedAbility(name, types, Collections.emptyList(), Collections.emptyList(),
                    Collections.emptyList(), 0, 100, Collections.emptyList());
        }
        // Only the effects list is copied; the other lists are used as getStringList returns them,
        // which is empty for a missing key. souls defaults to 0 and chance to 100.
        return new AdvancedAbility(name, types,
                new ArrayList<>(section.getStringList("effects")),
                section.getStringList("whitelist"),
                section.getStringList("blacklist"),
                section.getInt("souls"),
                section.getInt("chance", 100),
                section.getStringList("conditions"));
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }

    public List<String> getEffects() {
        return effects;
    }

    public List<String> getWhitelist() {
        return whitelist;
    }

    public List<String> getBlacklist() {
        return blacklist;
    }

    public int getSouls() {
        return souls;
    }

    public int getChance() {
        return chance;
    }

    public List<String> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return name;
    }
}
