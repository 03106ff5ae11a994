package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class AlchemistCommand extends BukkitCommand {

    public AlchemistCommand(String name) {
        super(name);
        this.description = strings[8];
        this.usageMessage = name + "";

        this.setAliases(YamlFile.CONFIG.getStringList(strings[1] + name + strings[5], Collections.singletonList(strings[7])));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String label, String[] args) {
        if (!(commandSender instanceof Player)) {
            commandSender.sendMessage(AlchemistCommand.strings[0]);
            return true;
        }
        Player player = (Player)commandSender;
        if (YamlFile.CONFIG.getBoolean(AlchemistCommand.strings[3], false) && !player.hasPermission(YamlFile.CONFIG.getString(AlchemistCommand.strings[4], AlchemistCommand.strings[6]))) {
            Lang.sendMessage(player, AlchemistCommand.strings[2]);
            return true;
        }
        AlchemistInventory.open(player);
        return true;
    }

    private static final String[] strings;

    // Builds the string table from its encoded chunks (two passes with different keys)
    static {
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\r';
        int index = -1;
        outer: while (true) {
            int key = 20;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < length) {
                            chunkLength = data.charAt(index);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        index = -1;
                        break;
                }
                key = 125;
                index++;
                chunk = data.substring(index, index + chunkLength);
                pass = 0;
            }
        }
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
