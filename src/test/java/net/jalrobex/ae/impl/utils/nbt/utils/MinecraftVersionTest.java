/*
 * Stubs a mocked server's two version strings and checks what `MinecraftVersion` derives from
 * them: a version number, whether the version is 1.13 or later, and whether the server is Paper.
 */
package net.jalrobex.ae.impl.utils.nbt.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MinecraftVersionTest {

    /**
     * Captured when the test instance is built, so `restore` puts back whatever server was
     * installed before.
     */
    private final Server previous = Bukkit.getServer();
    private final Server server = mock(Server.class);

    @AfterEach
    void restore() {
        Bukkit.setServer(previous);
    }

    /**
     * Both strings are stubbed again on each call. The test relies on `MinecraftVersion` reading
     * them again after each change.
     */
    private void runs(String bukkitVersion, String version) {
        when(server.getBukkitVersion()).thenReturn(bukkitVersion);
        when(server.getVersion()).thenReturn(version);
        Bukkit.setServer(server);
    }

    @Test
    void numberFromTheServersVersionAndTheFlatteningFrom113() {
        runs("1.8.8-R0.1-SNAPSHOT", "git-Spigot-21fe707 (MC: 1.8.8)");
        // The number joins the major and minor parts and multiplies by ten, dropping the patch:
        // 1.8.8 gives 180, 1.12.2 gives 1120 and 1.16.5 gives 1160.
        assertEquals(180, MinecraftVersion.getVersionNumber());
        assertFalse(MinecraftVersion.isNew());
        assertFalse(MinecraftVersion.isPaper());

        runs("1.12.2-R0.1-SNAPSHOT", "git-Spigot-79a30d7 (MC: 1.12.2)");
        assertEquals(1120, MinecraftVersion.getVersionNumber());
        assertFalse(MinecraftVersion.isNew());

        // 1.13 is the first version reported as new.
        runs("1.13-R0.1-SNAPSHOT", "git-Spigot-1 (MC: 1.13)");
        assertTrue(MinecraftVersion.isNew());

        // Only the `getVersion` string names Paper here, so Paper is detected from that string.
        runs("1.16.5-R0.1-SNAPSHOT", "git-Paper-794 (MC: 1.16.5)");
        assertEquals(1160, MinecraftVersion.getVersionNumber());
        assertTrue(MinecraftVersion.isPaper());
    }
}
