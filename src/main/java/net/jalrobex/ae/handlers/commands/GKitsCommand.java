package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.features.gkits.GInventory;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class GKitsCommand extends BukkitCommand {

    private static final List<String> gkitCommand = new ArrayList<>();
    private static final String[] STRINGS;

    // Decodes the string table, stored in two blocks with different keys
    static {
        String[] decoded = new String[12];
        int index = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(91, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        data = "";
        dataLength = "".length();
        chunkLength = '\u000e';
        pos = -1;
        while (true) {
            pos++;
            decoded[index++] = decode(60, toChars(data.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(pos);
        }
        STRINGS = decoded;
    }

    public GKitsCommand(String name) {
        super(name);
        this.description = STRINGS[10];

        this.usageMessage = name + "";
        if(gkitCommand.size() > 1)
            this.setAliases(AManager.replace(gkitCommand.subList(1, gkitCommand.size()), "", ""));
    }

    public static void init(){
        boolean flag = CommandFlags.getFlag();
        if(YamlFile.GKITS.get(STRINGS[0]) instanceof String) {
            gkitCommand.add(YamlFile.GKITS.getString(STRINGS[0]));
            if (!flag) return;
        }
        gkitCommand.addAll(YamlFile.GKITS.getStringList(STRINGS[0]));
    }

    @Override
    public boolean execute(@NotNull CommandSender commandSender, @NotNull String label, String[] args) {
        boolean flag = CommandFlags.getFlag();
        // kits go to the sender's own inventory, which a console or command block has not
        if (!(commandSender instanceof Player)) return true;
        Player p = (Player) commandSender;

        if (YamlFile.CONFIG.getBoolean(STRINGS[5], false) && !p.hasPermission(YamlFile.CONFIG.getString(STRINGS[1], STRINGS[9]))) {
            Lang.sendMessage(p, STRINGS[4]);
            return true;
        }

        if (args.length == 0) {
            GInventory.openForPlayer(p);
            if (!flag) return true;
        }
        String kitName = args[0];
        if (!Gapi.isAKit(kitName)) {
            Lang.sendMessage(p, STRINGS[11], STRINGS[8] + kitName);
            return true;
        }
        if (!Gapi.canUse(p, kitName)) {
            Lang.sendMessage(p, STRINGS[6], STRINGS[8] + kitName,
                    STRINGS[2] + Gapi.getLeftDelay(p, kitName));
            return true;
        }
        if (!p.hasPermission(Gapi.getPerm(kitName))) {
            Lang.sendMessage(p, STRINGS[7], STRINGS[8] + kitName);
            return true;
        }

        Gapi.addDelay(p, kitName);
        for (ItemStack item : GKitBuilder.build(kitName, p)) {
            AManager.giveItem(p, item);
            if (flag) return true;
        }
        Lang.sendMessage(p, STRINGS[3], STRINGS[8] + kitName);

        return true;
    }

    public static List<String> getGkitCommand() {
        return gkitCommand;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
