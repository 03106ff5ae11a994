package net.jalrobex.ae.impl.effects.effects.abilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

/**
 * What one enchantment level, set or weapon does for its triggers: the effect lines, an optional block
 * whitelist/blacklist (null when not set) and the souls it costs.
 */
public class AdvancedAbility {

    private final String name;
    private final List<String> types;
    private final List<String> effects;
    private final List<String> whitelist;
    private final List<String> blacklist;
    private final int souls;

    public AdvancedAbility(String name, List<String> types, List<String> effects, List<String> whitelist,
                           List<String> blacklist, int souls) {
        this.name = name;
        this.types = types;
        this.effects = effects;
        this.whitelist = whitelist;
        this.blacklist = blacklist;
        this.souls = souls;
    }

    /** Reads the keys effects, whitelist, blacklist and souls of the section; a missing section has no effects. */
    public static AdvancedAbility readFromConfig(String name, List<String> types, ConfigurationSection section) {
        if (section == null) {
            return new AdvancedAbility(name, types, Collections.emptyList(), null, null, 0);
        }
        return new AdvancedAbility(name, types,
                new ArrayList<>(section.getStringList("effects")),
                section.contains("whitelist") ? section.getStringList("whitelist") : null,
                section.contains("blacklist") ? section.getStringList("blacklist") : null,
                section.getInt("souls"));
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

    @Override
    public String toString() {
        return name;
    }
}
