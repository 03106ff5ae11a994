// Stand-in for a Minecraft server: a plain Server with a plug-in manager, a scheduler, a command map and a
// console that prints what it is sent. It runs no world and has no players online; it only hosts the plug-in.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlainInventory;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class PlainServer implements Server {

    private final Logger logger = Logger.getLogger("Server");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<World> worlds = new ArrayList<>();
    private final Thread primaryThread = Thread.currentThread();

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public CommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.16.5)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.16.5-R0.1-SNAPSHOT";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.emptyList();
    }

    /** The online player of that name (case ignored), or null. */
    @Override
    public Player getPlayer(String name) {
        // Bukkit also matches a name prefix; this stub matches whole names only.
        for (Player player : getOnlinePlayers()) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** The online player with that id, or null: the plain server tracks no other entities. */
    @Override
    public Entity getEntity(UUID uuid) {
        for (Player player : getOnlinePlayers()) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** The worlds added with {@link #addWorld}; none at start. */
    @Override
    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new PlainInventory(owner, size, title);
    }

    /** Whether the caller runs on the thread that created this server. */
    @Override
    public boolean isPrimaryThread() {
        return Thread.currentThread() == primaryThread;
    }

    /** The plain server loads no recipes. */
    @Override
    public Iterator<Recipe> recipeIterator() {
        return Collections.emptyIterator();
    }
}
