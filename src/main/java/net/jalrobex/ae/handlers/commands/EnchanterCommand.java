package net.jalrobex.ae.handlers.commands;

import java.util.Arrays;

import net.jalrobex.ae.features.enchanter.Enchanter;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.PlayAESound;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class EnchanterCommand extends BukkitCommand {
    public static boolean isEnabled;
    private static final String[] STRINGS;

    // Decodes the string table, stored in two blocks with different keys
    static {
        String[] decoded = new String[11];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001a';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(73, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u0002';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(27, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = decoded;
        isEnabled = true;
    }

    public EnchanterCommand(String commandName) {
        super(commandName);

        this.description = STRINGS[7];
        boolean flag = CommandFlags.getFlag();
        this.usageMessage = commandName + "";

        this.setAliases(YamlFile.CONFIG.getStringList(STRINGS[3] + commandName + STRINGS[1], Arrays.asList("", STRINGS[9])));

        if (AdvancedEffect.getFlagState() != null) {
            CommandFlags.setFlag(!flag);
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String commandLabel, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(STRINGS[5]);
            return true;
        }

        Player p = (Player) sender;
        if (YamlFile.CONFIG.getBoolean(STRINGS[4], false) && !p.hasPermission(YamlFile.CONFIG.getString(STRINGS[0], STRINGS[8]))) {
            Lang.sendMessage(p, STRINGS[6]);
            return true;
        }

        if (isEnabled) {
            Enchanter.openForPlayer(p);
            PlayAESound.playSound(YamlFile.ENCHANTER.getString(STRINGS[10], STRINGS[2]), p);
        }

        return true;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
