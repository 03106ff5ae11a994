/*
 * Checks YamlFile, a YAML file under the plug-in data folder that is resolved through
 * Core.getInstance(), and YamlFolder, which hands out one YamlFile for each path. A file is
 * created on its first read, values that are set reach the disk only on save, and reload reads the
 * disk again. A file deleted from disk is not made again on reload and drops out of the folder's
 * list.
 */
package net.jalrobex.ae.impl.utils.configs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.jalrobex.ae.Core;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.MockedStatic;

class YamlFileTest {

    /**
     * Each test gets a fresh temporary directory to serve as the data folder.
     */
    @TempDir
    Path dataFolder;

    /**
     * Core.getInstance is static, so it is mocked statically; the mock must be closed after each
     * test because Mockito will not open a second static mock of Core on the same thread while one
     * is open.
     */
    private MockedStatic<Core> core;

    @BeforeEach
    void plugin() {
        Core plugin = mock(Core.class);
        when(plugin.getDataFolder()).thenReturn(dataFolder.toFile());
        core = mockStatic(Core.class);
        core.when(Core::getInstance).thenReturn(plugin);
    }

    @AfterEach
    void close() {
        core.close();
    }

    @Test
    void missingFileIsCreatedEmptyInTheDataFolderOnFirstUse() {
        YamlFile file = new YamlFile("lang/en.yml");
        // Building a YamlFile does not touch the disk; the file and its lang folder appear only at
        // the first read.
        assertFalse(Files.exists(dataFolder.resolve("lang/en.yml")));

        assertNull(file.getString("any"));
        assertTrue(Files.exists(dataFolder.resolve("lang/en.yml")));
        assertEquals(dataFolder.resolve("lang/en.yml").toFile(), file.getFile());
        // A missing section gives an empty key set and a missing list gives the default passed in.
        assertTrue(file.getKeys("missing").isEmpty());
        assertEquals(List.of("x"), file.getStringList("missing", List.of("x")));
    }

    @Test
    void savedValuesAreReadBackAfterReloadAndNullRemovesThem() throws Exception {
        YamlFile file = new YamlFile("data.yml");
        file.set("kits.a.delay", 5);
        file.set("kits.b.items", List.of("one", "two"));
        file.set("old", "gone");
        // Setting null removes the key, so the saved file holds no "old".
        file.set("old", null);
        file.save();

        YamlFile again = new YamlFile("data.yml");
        assertEquals(5, again.getInt("kits.a.delay"));
        assertEquals(List.of("one", "two"), again.getStringList("kits.b.items", List.of()));
        // The keys of a section come back in the order they were set.
        assertEquals(List.of("a", "b"), List.copyOf(again.getKeys("kits")));
        assertFalse(again.contains("old"));

        // Writing the file from outside does not change what the object has already loaded until
        // reload; after it the delay is 7 and the dropped list falls back to its default.
        Files.writeString(file.getFile().toPath(), "kits:\n  a:\n    delay: 7\n");
        assertEquals(5, file.getInt("kits.a.delay"));
        file.reload();
        assertEquals(7, file.getInt("kits.a.delay"));
        assertEquals(List.of("def"), file.getStringList("kits.b.items", List.of("def")));
    }

    @Test
    void folderHandsOutOneFilePerPathAndListsThem() throws Exception {
        File set = dataFolder.resolve("sets/knight.yml").toFile();
        set.getParentFile().mkdirs();
        Files.writeString(set.toPath(), "name: Knight\n");
        YamlFolder folder = new YamlFolder();

        YamlFile first = folder.getDataFile(set);
        assertEquals("Knight", first.getString("name"));
        // A different File object with the same path gives back the same YamlFile, because File
        // equality compares paths.
        assertSame(first, folder.getDataFile(new File(set.getPath())));
        assertEquals(List.of(first), List.copyOf(folder.getDataFiles()));
    }

    @Test
    void aFileDeletedFromTheFolderIsNoLongerListedNorMadeAgainOnReload() throws Exception {
        File knight = dataFolder.resolve("knight.yml").toFile();
        File dragon = dataFolder.resolve("dragon.yml").toFile();
        Files.writeString(knight.toPath(), "name: Knight\n");
        Files.writeString(dragon.toPath(), "name: Dragon\n");
        YamlFolder folder = new YamlFolder();
        YamlFile kept = folder.getDataFile(knight);
        folder.getDataFile(dragon);

        assertTrue(dragon.delete());
        // Reloading a file whose backing file was deleted must not create it again, and it must
        // drop out of the folder's list.
        folder.getDataFiles().forEach(YamlFile::reload);

        assertFalse(dragon.exists());
        assertEquals(List.of(kept), List.copyOf(folder.getDataFiles()));
    }
}
