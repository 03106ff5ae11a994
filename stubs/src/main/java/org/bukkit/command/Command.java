// Stand-in for the Bukkit API's Command.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Bukkit, description and usage start null, and tabComplete gives an empty list, not player
 * names.
 */
public abstract class Command {

    private final String name;
    protected String description;
    protected String usageMessage;
    private List<String> aliases;

    protected Command(String name) {
        this.name = name;
        this.aliases = new ArrayList<>();
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
