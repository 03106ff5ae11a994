package net.jalrobex.ae.handlers.commands;

import java.util.Collections;

import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulsAPI;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.ItemInHand;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class WithdrawSouls extends BukkitCommand {

    public WithdrawSouls(String name) {
        super(name);
        description = strings[4];
        usageMessage = "" + name;
        setAliases(YamlFile.CONFIG.getStringList(strings[9] + name + strings[1], Collections.singletonList(strings[0])));
    }

    public boolean execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        // souls come off the sender's held item, which a console or command block has not
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        // Check if command is enabled
        if (!isEnabled) {
            return false;
        }

        if (args.length == 0) {
            Lang.sendMessage(player, strings[5]);
            return true;
        }

        if (!MathUtils.isInteger(args[0])) {
            Lang.sendMessage(sender, strings[2], strings[6] + args[0]);
            return true;
        }

        int amountWithdraw = Integer.parseInt(args[0].replaceAll(strings[8], ""));

        if (amountWithdraw <= 0) {
            Lang.sendMessage(player, strings[7]);
            return true;
        }

        ItemStack itemInHand = (new ItemInHand(player)).get();

        if (!AManager.isValid(itemInHand)) {
            Lang.sendMessage(player, strings[3]);
            return true;
        }

        int souls = SoulsAPI.getSoulsOnItem(itemInHand);

        if (souls <= 0) {
            Lang.sendMessage(player, strings[3]);
            return true;
        }

        if (souls < amountWithdraw) {
            amountWithdraw = souls;
        }
        player.setItemInHand(SoulsAPI.useSouls(itemInHand, amountWithdraw));
        ItemStack soulItem = SoulGem.getGem(amountWithdraw);

        AManager.giveItem(player, soulItem);

        return true;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Decodes one entry of the packed string table
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 105;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    private final boolean isEnabled = true;

    private static final String[] strings;

    static {
        String[] decoded = new String[10];
        int index = 0;
        String packed = "";
        int length = "".length();
        char segmentLength = '\u0006';
        int offset = -1;
        int key = 61;
        boolean secondPart = false;
        while (true) {
            offset++;
            String segment = packed.substring(offset, offset + segmentLength);
            decoded[index++] = decode(key, toChars(segment));
            if ((offset += segmentLength) < length) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            length = "".length();
            segmentLength = '\u0006';
            offset = -1;
            key = 116;
            secondPart = true;
        }
        strings = decoded;
    }
}
