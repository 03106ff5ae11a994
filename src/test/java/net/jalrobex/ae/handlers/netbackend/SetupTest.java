package net.jalrobex.ae.handlers.netbackend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Path;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class SetupTest {

    @TempDir
    Path dataFolder;

    @Test
    void setupIsDownloadedFromItsFolderUnderTheConfiguredLink() {
        Core plugin = mock(Core.class);
        when(plugin.getDataFolder()).thenReturn(dataFolder.toFile());
        try (MockedStatic<Core> core = mockStatic(Core.class)) {
            core.when(Core::getInstance).thenReturn(plugin);
            YamlFile.CONFIG.set("setups-link", "http://setups.test/ae/");
            assertEquals("http://setups.test/ae/pvpwars/", Setup.getLink(Setup.PVPWARS));

            YamlFile.CONFIG.set("setups-link", null);
            assertEquals("http://localhost:8080/setups/cosmicpvp/", Setup.getLink(Setup.COSMICPVP));
        }
    }
}
