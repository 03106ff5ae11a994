/*
 * Checks that a hook counts as enabled only while a plugin with the matching name is registered
 * and reports itself enabled. A new server before each test keeps plugins from carrying over
 * between tests.
 */
package net.jalrobex.ae.impl.utils.hooks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.bukkit.Bukkit;
import org.bukkit.PlainServer;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HooksHandlerTest {

    private PlainServer server;

    @BeforeEach
    void newServer() {
        server = new PlainServer();
        Bukkit.setServer(server);
    }

    /**
     * Registers a mocked plugin under the given name. The mock's enabled flag can be re-stubbed
     * later.
     */
    private Plugin install(String name, boolean enabled) {
        Plugin plugin = mock(Plugin.class);
        when(plugin.getName()).thenReturn(name);
        when(plugin.isEnabled()).thenReturn(enabled);
        server.getPluginManager().addPlugin(plugin);
        return plugin;
    }

    @Test
    void hookIsEnabledOnlyWhileItsPluginIsPresentAndEnabled() {
        Plugin worldGuard = install("WorldGuard", true);
        install("Lands", false);

        assertTrue(HooksHandler.isEnabled(HookPlugin.WORLDGUARD));
        assertFalse(HooksHandler.isEnabled(HookPlugin.LANDS));
        // McMMO was never installed, yet `getHook` still returns a hook object, and that hook
        // reports itself disabled.
        assertFalse(HooksHandler.isEnabled(HookPlugin.MCMMO));
        assertFalse(HooksHandler.getHook(HookPlugin.MCMMO).isEnabled());

        // Turning the plugin off after a true result makes the next check false. The status is
        // therefore read again on each call.
        when(worldGuard.isEnabled()).thenReturn(false);
        assertFalse(HooksHandler.isEnabled(HookPlugin.WORLDGUARD));
    }
}
