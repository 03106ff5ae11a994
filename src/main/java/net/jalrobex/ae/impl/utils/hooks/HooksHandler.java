package net.jalrobex.ae.impl.utils.hooks;

import java.util.EnumMap;
import java.util.Map;

public final class HooksHandler {
    /**
     * An EnumMap is not thread-safe, hence the synchronized getHook.
     */
    private static final Map<HookPlugin, PluginHookInstance> hooks = new EnumMap<>(HookPlugin.class);

    private HooksHandler() {
    }

    /**
     * The hook of a plug-in; it exists whether or not the plug-in is installed, see {@link PluginHookInstance#isEnabled()}.
     */
    public static synchronized PluginHookInstance getHook(HookPlugin plugin) {
        // The hook is built on first request and the same instance is returned afterwards.
        return hooks.computeIfAbsent(plugin, HookPlugin::createHook);
    }

    public static boolean isEnabled(HookPlugin plugin) {
        return getHook(plugin).isEnabled();
    }
}
