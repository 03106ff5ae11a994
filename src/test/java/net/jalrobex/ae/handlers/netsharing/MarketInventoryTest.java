package net.jalrobex.ae.handlers.netsharing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Files;
import java.nio.file.Path;

import net.jalrobex.ae.Core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class MarketInventoryTest {

    @TempDir
    Path dataFolder;

    @Test
    void textFileInTheDataFolderIsEmptyUntilWrittenThenReadBackAndReplaced() throws Exception {
        Core plugin = mock(Core.class);
        when(plugin.getDataFolder()).thenReturn(dataFolder.resolve("ae").toFile());
        try (MockedStatic<Core> core = mockStatic(Core.class)) {
            core.when(Core::getInstance).thenReturn(plugin);

            assertEquals("", MarketInventory.readTextFile("shared/enchantments.yml"));
            MarketInventory.writeTextFile("shared/enchantments.yml", "a: 1\n");
            MarketInventory.writeTextFile("shared/enchantments.yml", MarketInventory.readTextFile("shared/enchantments.yml") + "b: \u00e9\n");

            assertEquals("a: 1\nb: \u00e9\n", Files.readString(dataFolder.resolve("ae/shared/enchantments.yml")));
        }
    }
}
