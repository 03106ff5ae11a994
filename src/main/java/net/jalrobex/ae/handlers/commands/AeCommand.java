/*
 * execute lowercases the first argument, or uses help when there is none. It then blocks
 * OPERATORS_ONLY subcommands for non-operators and dispatches to a static MCI handler. Subcommands
 * that need a player go through a Player check and then executeForPlayer. Every path returns true.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Values;
import net.jalrobex.ae.handlers.commands.editor.EditorCommand;
import net.jalrobex.ae.handlers.netbackend.PremadeCommandHandler;
import net.jalrobex.ae.handlers.tokenHandler.ObtainToken;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.PlInfo;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * The /ae admin command: picks the MCI handler (or the admin part) named by the first argument.
 * The handlers check permissions and the remaining arguments themselves; those of OPERATORS_ONLY check none, so only
 * operators reach them. With the market off (Values.m_aeMarket), market answers as an unknown subcommand does.
 */
public class AeCommand extends BukkitCommand {

    /**
     * Checked before the switch, so a non-operator never reaches these handlers.
     */
    private static final List<String> OPERATORS_ONLY = List.of("editor", "premade", "token", "plinfo");

    public AeCommand() {
        super("ae");
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        // Locale.ROOT keeps lowercasing independent of the server locale, e.g. "GiveBook" becomes
        // "givebook".
        String subcommand = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
        if (OPERATORS_ONLY.contains(subcommand) && !sender.isOp()) {
            sender.sendMessage("/ae " + subcommand + " is for operators only.");
            return true;
        }
        // Blanking the name sends market to the default branch, the same as an unknown word.
        if (subcommand.equals("market") && !Values.m_aeMarket)
            subcommand = "";
        switch (subcommand) {
            case "givedust" -> MCI.giveDust(sender, args);
            case "givegkit" -> MCI.givePlayerGKit(sender, args);
            case "givebook" -> MCI.giveBookWithChances(sender, args);
            case "givegroupbook" -> MCI.giveBookWithRandomChances(sender, args);
            case "giverandombook" -> MCI.giveRandomBook(sender, args);
            case "giverckbook" -> MCI.giveRightClickBook(sender, args);
            case "givetinkereritem" -> MCI.giveTinkererItem(sender, args);
            case "reload" -> MCI.reload(sender);
            case "lastchanged" -> MCI.lastChanged(sender);
            // A missing or non-integer page argument shows page 1.
            case "list" -> MCI.sendList(sender, args.length > 1 && MathUtils.isInteger(args[1]) ? Integer.parseInt(args[1]) : 1);
            case "info" -> MCI.sendInfoAboutEnchantment(sender, args);
            case "plugininfo" -> MCI.sendPluginInfo(sender);
            case "convert" -> MCI.convertEffects(sender);
            // Boolean.parseBoolean is true only for "true" in any case; anything else or no
            // argument gives false.
            case "plinfo" -> sender.sendMessage(PlInfo.createInfoLink(args.length > 1 && Boolean.parseBoolean(args[1])));
            case "help" -> {
                // Only the exact argument "2" selects the second help page.
                if (args.length > 1 && args[1].equals("2"))
                    MCI.sendHelp2(sender);
                else
                    MCI.sendHelp(sender);
            }
            // These open inventories or act on a player, so console senders get a message and
            // nothing runs.
            case "enchant", "unenchant", "admin", "market", "editor", "premade", "token" -> {
                if (!(sender instanceof Player)) {
                    sender.sendMessage("/ae " + subcommand + " is for players only.");
                    return true;
                }
                executeForPlayer((Player) sender, subcommand, args);
            }
            default -> {
                // The give-item subcommand name is held in MCI.giveitem and compared ignoring
                // case; anything else prints help.
                if (subcommand.equalsIgnoreCase(MCI.giveitem))
                    MCI.giveItem(sender, args);
                else
                    MCI.sendHelp(sender);
            }
        }
        // Returning true means Bukkit never prints the command's usage text.
        return true;
    }

    /**
     * Gets only the subcommands of the player-only case, so its default branch is reached only by
     * token.
     */
    private static void executeForPlayer(Player player, String subcommand, String[] args) {
        switch (subcommand) {
            case "enchant" -> MCI.enchant(player, args);
            case "unenchant" -> MCI.unEnchant(player, args);
            case "admin" -> MCI.openAdminInventory(player, args);
            case "market" -> MCI.market(player);
            case "editor" -> EditorCommand.openForPlayer(player);
            case "premade" -> PremadeCommandHandler.open(player);
            default -> {
                if (args.length < 2)
                    player.sendMessage("Usage: /ae token <token>");
                else
                    ObtainToken.get(player, args[1]);
            }
        }
    }
}
