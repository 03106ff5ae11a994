// Stand-in for the Bukkit API's Server: the members the plug-in calls.
package org.bukkit;

import java.util.Collection;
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
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Server members the plug-in reaches through Bukkit; PlainServer implements them with no online
 * players and no recipes.
 */
public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    CommandMap getCommandMap();

    String getVersion();

    String getBukkitVersion();

    Logger getLogger();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    ServicesManager getServicesManager();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    Entity getEntity(UUID uuid);

    List<World> getWorlds();

    Inventory createInventory(InventoryHolder owner, int size, String title);

    boolean isPrimaryThread();

    Iterator<Recipe> recipeIterator();
}
