/*
 * Static effect settings, shared across the plug-in and filled from the configuration.
 */
package net.jalrobex.ae.impl.effects.effects.settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import org.bukkit.Material;

/** Settings of the effects read from the config by Values. */
public class SettingValues {

    /**
     * A final set with no setter: callers fill or clear the set the getter returns.
     */
    @Getter
    private static final Set<Material> trenchBlacklist = new HashSet<>();
    @Getter
    @Setter
    private static boolean trenchDoAllDurabilityDamage;
    /**
     * These fields have setters, so a reload can replace the whole collection.
     */
    @Getter
    @Setter
    private static Set<String> holyWhitescrollWorldBlacklist = new HashSet<>();
    @Getter
    @Setter
    private static List<String> bannedMaterials = new ArrayList<>();
}
