// Stand-in for the Bukkit API's Server: the members the plug-in calls.
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ConsoleCommandSender getConsoleSender();

    CommandMap getCommandMap();

    String getVersion();

    String getBukkitVersion();

    Logger getLogger();

    boolean dispatchCommand(CommandSender sender, String commandLine);
}
