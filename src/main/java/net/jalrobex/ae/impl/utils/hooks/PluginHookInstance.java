package net.jalrobex.ae.impl.utils.hooks;

import org.bukkit.Bukkit;

/**
 * The hook into another plug-in; it is enabled while that plug-in is present and enabled on the server.
 */
public abstract class PluginHookInstance {
    private final String pluginName;

    protected PluginHookInstance(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * Asked on each call, so a plug-in disabled later reports false at once.
     */
    public boolean isEnabled() {
        return Bukkit.getPluginManager().isPluginEnabled(pluginName);
    }
}
