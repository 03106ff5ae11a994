/*
 * Tests GKitBuilder against a gkits file written into a temporary data folder. Before each test a
 * static mock makes Core.getInstance return a plugin whose data folder points there, so
 * YamlFile.GKITS resolves to that file and reads it on reload. The file holds two kits with items
 * and one kit with no items section.
 */
package net.jalrobex.ae.features.gkits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.PlainServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class GKitBuilderTest {

    @TempDir
    Path dataFolder;

    private MockedStatic<Core> core;

    @BeforeEach
    void kitsFile() throws Exception {
        Bukkit.setServer(new PlainServer());
        Core plugin = mock(Core.class);
        when(plugin.getDataFolder()).thenReturn(dataFolder.toFile());
        // The static mock replaces Core.getInstance on this thread until close is called in the
        // AfterEach; left open, it would still answer in later tests.
        core = mockStatic(Core.class);
        core.when(Core::getInstance).thenReturn(plugin);
        // The path is taken only after the mock is in place, so the file lands where the reload
        // below reads it.
        Path file = YamlFile.GKITS.getFile().toPath();
        Files.createDirectories(file.getParent());
        Files.writeString(file, String.join("\n",
                "kits:",
                "  starter:",
                "    items:",
                "      sword: {material: DIAMOND_SWORD, name: '&bBlade'}",
                "      paper: {material: PAPER}",
                "  miner:",
                "    items:",
                "      pick: {material: IRON_PICKAXE}",
                "  empty: {}"));
        // Reloaded after writing so GKITS holds this content rather than whatever it read before.
        YamlFile.GKITS.reload();
    }

    @AfterEach
    void close() {
        core.close();
    }

    @Test
    void kitIsBuiltFromItsItemSectionsInOrder() {
        // Items come back in the order of their keys in the file, sword then paper, and the colour
        // code in the sword's name becomes the section-sign form.
        ItemStack[] kit = GKitBuilder.build("starter", null);

        assertEquals(2, kit.length);
        assertEquals(Material.DIAMOND_SWORD, kit[0].getType());
        assertEquals("\u00a7bBlade", kit[0].getItemMeta().getDisplayName());
        assertEquals(Material.PAPER, kit[1].getType());
    }

    @Test
    void unknownKitOrKitWithoutItemsGivesNothing() {
        // An unknown kit and a kit with no items section both give an empty array, not null.
        assertEquals(0, GKitBuilder.build("nope", null).length);
        assertEquals(0, GKitBuilder.build("empty", null).length);
    }

    @Test
    void globalKitsHoldTheItemsOfEveryKit() {
        // Global kits run through the kits in file order: starter's two items, then miner's
        // pickaxe; the empty kit adds nothing.
        List<Material> types = GKitBuilder.getGlobalGKits().stream().map(ItemStack::getType).toList();

        assertEquals(List.of(Material.DIAMOND_SWORD, Material.PAPER, Material.IRON_PICKAXE), types);
    }
}
