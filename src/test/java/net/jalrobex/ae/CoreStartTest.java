/*
 * Starts the plug-in the way a server would: reads plugin.yml from the test class path, builds its
 * main class by reflection, initialises it with a PlainServer and a temporary data folder, then
 * enables it and checks the Core singleton, the data folder and the registered ae command.
 */
package net.jalrobex.ae;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import net.jalrobex.ae.handlers.commands.AeCommand;

import org.bukkit.Bukkit;
import org.bukkit.PlainServer;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreStartTest {

    @TempDir
    Path folder;

    @Test
    void startsThroughPluginYml() throws Exception {
        PlainServer server = new PlainServer();
        Bukkit.setServer(server);
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        Core core = (Core) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        // The ae folder does not exist inside the fresh temporary directory, so the isDirectory
        // check below shows that enabling the plug-in created it.
        File dataFolder = folder.resolve("ae").toFile();
        core.init(server, description, dataFolder);
        server.getPluginManager().enablePlugin(core);

        assertSame(core, Core.getInstance());
        assertTrue(dataFolder.isDirectory());
        // the admin command is joined before the first class with a hidden table stops the start
        assertInstanceOf(AeCommand.class, server.getCommandMap().getCommand("ae"));
    }
}
