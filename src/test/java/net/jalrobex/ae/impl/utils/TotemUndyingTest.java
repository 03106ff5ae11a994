/*
 * Checks that TotemUndying.playEffect fires an EntityResurrectEvent and, when a listener cancels
 * it, returns false without healing the player or adding potion effects.
 */
package net.jalrobex.ae.impl.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.bukkit.Bukkit;
import org.bukkit.PlainServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityResurrectEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TotemUndyingTest {

    private final Player player = mock(Player.class);
    private PlainServer server;

    /**
     * Each test installs a new PlainServer as Bukkit's server before any listener is registered on
     * it.
     */
    @BeforeEach
    void newServer() {
        server = new PlainServer();
        Bukkit.setServer(server);
    }

    @Test
    void aCancelledResurrectionLeavesTheEntityAndTheTotemAlone() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onResurrect(EntityResurrectEvent event) {
                event.setCancelled(true);
            }
        }, mock(Plugin.class));

        // Cancelling has to stop playEffect before it sets the health to 1.0 or adds any potion
        // effect.
        assertFalse(new TotemUndying().playEffect(player, EquipmentSlot.HAND, 900, 800, 100, true));
        verify(player, never()).setHealth(1.0);
        verify(player, never()).addPotionEffect(any());
    }
}
