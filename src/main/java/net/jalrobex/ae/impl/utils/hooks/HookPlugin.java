/*
 * Lists the plug-ins that hooks exist for, each with its name on the server and the constructor of
 * its hook. HooksHandler.getHook calls createHook once per constant and caches the result, and the
 * hook keeps the name to check whether that plug-in is enabled.
 */
package net.jalrobex.ae.impl.utils.hooks;

import java.util.function.Function;

import net.jalrobex.ae.impl.utils.hooks.factions.FactionsPluginHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.LandsHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.MythicMobsHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.OraxenHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.ProtectionStonesHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.WorldGuardHook;

public enum HookPlugin {
    MCMMO("mcMMO", McMMOHook::new),
    ITEMSADDER("ItemsAdder", ItemsAdderHook::new),
    ORAXEN("Oraxen", OraxenHook::new),
    MYTHICMOBS("MythicMobs", MythicMobsHook::new),
    SLIMEFUN("Slimefun", SlimeFunHook::new),
    WORLDGUARD("WorldGuard", WorldGuardHook::new),
    LANDS("Lands", LandsHook::new),
    PROTECTIONSTONES("ProtectionStones", ProtectionStonesHook::new),
    FACTIONS("Factions", FactionsPluginHook::new);

    private final String pluginName;
    /**
     * Receives the plug-in name, so each hook class needs a constructor that takes a String.
     */
    private final Function<String, PluginHookInstance> factory;

    HookPlugin(String pluginName, Function<String, PluginHookInstance> factory) {
        this.pluginName = pluginName;
        this.factory = factory;
    }

    PluginHookInstance createHook() {
        // Builds a new hook on each call; reuse comes from the cache in HooksHandler.
        return factory.apply(pluginName);
    }
}
