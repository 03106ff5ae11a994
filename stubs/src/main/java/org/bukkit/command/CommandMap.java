// Stand-in for the server's command map: holds commands by name and alias and dispatches a command line.
package org.bukkit.command;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stores a command under prefix:name, unclaimed aliases and name; register returns true only if
 * the bare name was free.
 */
public class CommandMap {

    private final Map<String, Command> known = new LinkedHashMap<>();

    public boolean register(String fallbackPrefix, Command command) {
        String name = command.getName().toLowerCase(Locale.ROOT);
        known.put(fallbackPrefix.toLowerCase(Locale.ROOT) + ":" + name, command);
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias.toLowerCase(Locale.ROOT), command);
        }
        return known.putIfAbsent(name, command) == null;
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase(Locale.ROOT));
    }

    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        Command command = getCommand(parts[0]);
        if (command == null) {
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
