package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class TinkererCommand extends BukkitCommand {
    public static boolean isEnabled;
    private static final String[] STRINGS;

    // Decodes the string table, stored in two blocks with different keys
    static {
        String[] decoded = new String[9];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(41, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u0016';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(75, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = decoded;
        isEnabled = true;
    }

    public TinkererCommand(String name) {
        super(name);

        this.description = STRINGS[2];
        this.usageMessage = name + "";
        this.setAliases(YamlFile.CONFIG.getStringList(STRINGS[1] + name + STRINGS[3], Collections.singletonList(STRINGS[5])));
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(STRINGS[8]);
            return true;
        }

        Player p = (Player) sender;
        if (YamlFile.CONFIG.getBoolean(STRINGS[6], false) && !p.hasPermission(YamlFile.CONFIG.getString(STRINGS[4], STRINGS[0]))) {
            Lang.sendMessage(p, STRINGS[7]);
            return true;
        }

        if (isEnabled)
            TinkererInventory.open(p);

        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
