package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.NumberToEnglish;
import net.jalrobex.ae.utils.fanciful.FancyMessage;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Static handlers for the plugin's admin commands. All user-facing text and permission nodes are
 * read from the messages array by index, and index 278 is the no-permission reply in every
 * handler.
 */
public class MCI {
    private static FancyMessage lastChangedMessage;
    private static final String[] messages;

    public static void reload(@NotNull CommandSender sender) {
        boolean reloading = isReloading();
        if (!sender.hasPermission(messages[85])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        long startReload = System.currentTimeMillis();
        // Each returned key maps to true (listed as loaded) or false (listed as unloaded). Sets
        // are re-read after the enchantment reload.
        Map<String, Boolean> changed = reload();
        Core.getSetsManager().readSets();

        List<String> unloaded = new ArrayList<>();
        List<String> loaded = new ArrayList<>();

        // When reloading is false, only the first map entry is examined, and a true entry is added
        // to both lists. When it is true, every entry goes into exactly one list.
        for (Map.Entry<String, Boolean> registered : changed.entrySet()) {
            String key = registered.getKey();
            if (registered.getValue()) {
                loaded.add(key);
                if (!reloading) {
                    unloaded.add(key);
                }
            } else {
                unloaded.add(key);
            }
            if (!reloading) break;
        }

        FancyMessage message = new FancyMessage("");
        if (!loaded.isEmpty()) {
            message.then(messages[214] + String.join(messages[50], loaded));
        }

        if (!unloaded.isEmpty()) {
            message.then(messages[128] + String.join(messages[50], unloaded));
        }

        // The stored summary is replaced only when something changed, so a reload with no changes
        // keeps the previous summary for lastChanged.
        if (!loaded.isEmpty() || !unloaded.isEmpty()) {
            lastChangedMessage = message;
        }

        sender.sendMessage(messages[167]);
        // Elapsed milliseconds since startReload, e.g. started at 1000 and now 1250 gives 250.
        sender.sendMessage(color(messages[191] + (System.currentTimeMillis() - startReload) + messages[202]));
        // With both lists non-empty, the combined counts line is sent. When reloading is true, the
        // method returns here so the separate loaded and unloaded lines below are not also sent.
        if (!unloaded.isEmpty() && !loaded.isEmpty()) {
            new FancyMessage(messages[237] + numberToEnglish(loaded.size()) + messages[196] + numberToEnglish(unloaded.size()) + messages[163])
                    .command(messages[60])
                    .send(sender);

            if (reloading) return;
        }
        // Reached with only loaded keys, or with both lists non-empty when reloading is false, in
        // which case the counts line is followed by this one.
        if (!loaded.isEmpty()) {
            new FancyMessage(messages[159] + StringUtils.capitalize(NumberToEnglish.convert(loaded.size())) + messages[281])
                    .command(messages[60])
                    .send(sender);
            if (reloading) return;
        }
        if (!unloaded.isEmpty()) {
            new FancyMessage(messages[267] + StringUtils.capitalize(NumberToEnglish.convert(unloaded.size())) + messages[198])
                    .command(messages[60])
                    .send(sender);
        }
    }

    /**
     * Only the first character is upper-cased, e.g. "three" becomes "Three".
     */
    private static String numberToEnglish(int i) {
        return StringUtils.capitalize(NumberToEnglish.convert(i));
    }

    public static void lastChanged(@NotNull CommandSender sender) {
        if (!sender.hasPermission(messages[65])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        // Replays the summary from the most recent reload that recorded any change.
        lastChangedMessage.send(sender);
    }

    public static void giveTinkererItem(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[30])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        // Needs args[1] as the player name and args[2] as the amount, so at least three arguments.
        if (args.length < 3) {
            Lang.sendMessage(sender, messages[33], messages[123]);
            return;
        }
        Player player = Bukkit.getPlayer(args[1]);
        // getPlayer returns null when no online player matches the name.
        if (player == null || !player.isOnline()) {
            Lang.sendMessage(sender, messages[217], messages[257] + args[1]);
            return;
        }
        // Checked before parsing so non-numeric input gets its own message instead of reaching
        // parseInt.
        if (!MathUtils.isInteger(args[2])) {
            Lang.sendMessage(sender, messages[148], messages[135] + args[2]);
            return;
        }
        int i = AManager.parseInt(args[2]);
        // Amounts from 1 to 64 inclusive are accepted, so 0 or 65 is rejected.
        if (i < 1 || i > 64) {
            Lang.sendMessage(sender, messages[244], messages[100] + i);
            return;
        }
        AManager.giveItem(player, TinkererItems.getOutputItem(player, i));
        Lang.sendMessage(sender, messages[289], messages[257] + player.getName(), messages[100] + i);
    }

    public static void openAdminInventory(@NotNull Player player, String[] args) {
        boolean active = isActive();
        if (!player.hasPermission(messages[222])) {
            Lang.sendMessage(player, messages[278]);
            return;
        }

        // A numeric argument opens that page directly. A non-numeric argument is passed as the
        // extra argument to page 1. When active is true, a numeric argument opens both.
        if (args.length > 1) {
            if (MathUtils.isInteger(args[1])) {
                int page = AManager.parseInt(args[1]);

                // Pages start at 1, so zero and negative numbers are rejected before opening
                // anything.
                if (page <= 0) {
                    Lang.sendMessage(player, messages[287]);
                    return;
                }

                AdminInventory.openFor(player, page);
                if (!active) return;
            }

            AdminInventory.openFor(player, 1, args[1]);
            return;
        }

        AdminInventory.openFor(player, 1);
    }

    public static void sendPluginInfo(@NotNull CommandSender sender) {
        sender.sendMessage(color((messages[134]) + Core.getPluginVersion()));
        sender.sendMessage(color((messages[192]) + CheckAPI.trenchOptimization));
    }

    public static void sendInfoAboutEnchantment(CommandSender sender, String @NotNull [] args) {
        String error = messages[71];
        if (args.length < 2) {
            Lang.sendMessage(sender, messages[33], messages[88] + error);
            return;
        }

        // Locale.ROOT keeps lower-casing the same on every server locale, e.g. "I" never becomes a
        // dotless i.
        String firstArg = args[1].toLowerCase(Locale.ROOT);
        if (!LocalAPI.isEnchantment(firstArg)) {
            Lang.sendMessage(sender, messages[227], messages[182] + firstArg);
            return;
        }

        // Runs only after isEnchantment accepted the lower-cased name.
        AdvancedEnchantment ae = LocalAPI.getEnchantmentFromName(firstArg);

        Lang.sendMessage(sender, messages[138],
                messages[182] + ae.getPath(),
                messages[53] + DecimalToRoman.toRoman(ae.getLevels()),
                messages[209] + ae.getDescription(),
                messages[37] + ae.getApplies(),
                messages[199] + ae.getAppliesTo(),
                messages[132] + ae.getGroup().getColor(),
                messages[104] + ae.getGroup());
    }

    /**
     * Players with the permission get the clickable help page. The plain lines at the end go to
     * the console, and to players only when active is true.
     */
    public static void sendHelp(CommandSender sender) {
        boolean active = isActive();
        if (sender instanceof Player) {
            Player player = ((Player) sender);
            if (!player.hasPermission(messages[99])) {
                Lang.sendMessage(player, messages[278]);
                return;
            }
            // The same header is sent again after the entries, so it is visible at both the top
            // and the bottom of the listing.
            player.sendMessage(" ");
            new FancyMessage(messages[72])
                    .command(messages[98])
                    .then(messages[185])
                    .then(messages[96]).tooltip(
                            messages[248] + Core.getPluginVersion(),
                            messages[154] + MinecraftVersion.getVersionNumber()
                    )
                    .then(messages[13])
                    .then(messages[139])
                    .command(messages[133])
                    .send(player);
            player.sendMessage(" ");

            // Each entry suggests its command on click and shows a tooltip of several lines on
            // hover.
            new FancyMessage(color(messages[205])).suggest(messages[232])
                    .tooltip(messages[110], messages[127], messages[59])
                    .send(player);

            new FancyMessage(color(messages[1])).suggest(messages[240])
                    .tooltip(messages[92], messages[126], messages[4])
                    .send(player);

            new FancyMessage(color(messages[2])).suggest(messages[226])
                    .tooltip(messages[207], messages[126], messages[228])
                    .send(player);

            new FancyMessage(color(messages[42])).suggest(messages[3])
                    .tooltip(messages[118], messages[11], messages[264])
                    .send(player);

            new FancyMessage(color(messages[125])).suggest(messages[152])
                    .tooltip(messages[16], messages[126], messages[195])
                    .send(player);

            new FancyMessage(color(messages[190])).suggest(messages[271])
                    .tooltip(messages[164], messages[126], messages[48])
                    .send(player);

            new FancyMessage(color(messages[46])).suggest(messages[179])
                    .tooltip(messages[212], messages[150], messages[268])
                    .send(player);

            new FancyMessage(color(messages[259])).suggest(messages[15])
                    .tooltip(messages[171], messages[35], messages[216])
                    .send(player);

            new FancyMessage(color(messages[41])).suggest(messages[17])
                    .tooltip(messages[144], messages[275], messages[236])
                    .send(player);

            new FancyMessage(color(messages[21])).suggest(messages[81])
                    .tooltip(messages[77], messages[34], messages[91])
                    .send(player);

            new FancyMessage(color(messages[166])).suggest(messages[188])
                    .tooltip(messages[67], messages[168], messages[247], messages[147])
                    .send(player);

            new FancyMessage(color(messages[249])).suggest(messages[0])
                    .tooltip(messages[40], messages[260], messages[106], messages[44])
                    .send(player);

            new FancyMessage(color(messages[245])).suggest(messages[95])
                    .tooltip(messages[231], messages[156], messages[36])
                    .send(player);

            new FancyMessage(color(messages[262])).suggest(messages[282])
                    .tooltip(messages[20], messages[119], messages[9])
                    .send(player);

            player.sendMessage("");
            player.sendMessage(color(messages[194]));

            player.sendMessage("");
            player.sendMessage(color(messages[146]));
            player.sendMessage(color(messages[14]));


            new FancyMessage(messages[72])
                    .command(messages[98])
                    .then(messages[185])
                    .then(messages[96])
                    .tooltip(
                            messages[248] + Core.getPluginVersion(),
                            messages[154] + MinecraftVersion.getVersionNumber()
                    )
                    .then(messages[13])
                    .then(messages[139])
                    .command(messages[133])
                    .send(player);

            if (!active) return;
        }

        sender.sendMessage((messages[283]));
        sender.sendMessage((messages[25]));
        sender.sendMessage((messages[181]));
        sender.sendMessage((messages[241]));
        sender.sendMessage((messages[32]));
    }

    public static void sendHelp2(CommandSender sender) {
        // Same layout as sendHelp, with a different header entry and header command. The plain
        // fallback here has four lines instead of five.
        boolean reloading = isReloading();
        if (sender instanceof Player) {
            Player player = ((Player) sender);
            if (!player.hasPermission(messages[99])) {
                Lang.sendMessage(player, messages[278]);
                return;
            }
            player.sendMessage(" ");
            new FancyMessage(messages[72])
                    .command(messages[98])
                    .then(messages[185])
                    .then(messages[151])
                    .tooltip(
                            messages[248] + Core.getPluginVersion(),
                            messages[154] + MinecraftVersion.getVersionNumber()
                    )
                    .then(messages[13])
                    .then(messages[139])
                    .command(messages[29])
                    .send(player);
            player.sendMessage(" ");

            new FancyMessage(color(messages[5])).suggest(messages[113])
                    .tooltip(messages[230], messages[224], messages[84])
                    .send(player);

            new FancyMessage(color(messages[218])).suggest(messages[184])
                    .tooltip(messages[273], messages[186], messages[173])
                    .send(player);

            new FancyMessage(color(messages[246])).suggest(messages[86])
                    .tooltip(messages[114], messages[149], messages[49])
                    .send(player);

            new FancyMessage(color(messages[137])).suggest(messages[169])
                    .tooltip(messages[160], messages[90], messages[94])
                    .send(player);

            new FancyMessage(color(messages[269])).suggest(messages[213])
                    .tooltip(messages[6], messages[247], messages[18])
                    .send(player);

            new FancyMessage(color(messages[79])).suggest(messages[251])
                    .tooltip(messages[129], messages[187], messages[193])
                    .send(player);

            new FancyMessage(color(messages[124])).suggest(messages[172])
                    .tooltip(messages[142], messages[28], messages[93])
                    .send(player);

            new FancyMessage(color(messages[54])).suggest(messages[225])
                    .tooltip(messages[117], messages[183], messages[121])
                    .send(player);

            new FancyMessage(color(messages[229])).suggest(messages[234])
                    .tooltip(messages[263], messages[19], messages[176])
                    .send(player);

            new FancyMessage(color(messages[39])).suggest(messages[197])
                    .tooltip(messages[112], messages[247], messages[162])
                    .send(player);

            new FancyMessage(color(messages[103])).suggest(messages[266])
                    .tooltip(messages[288], messages[235], messages[105])
                    .send(player);

            new FancyMessage(color(messages[82])).suggest(messages[7])
                    .tooltip(messages[136], messages[247], messages[261])
                    .send(player);

            new FancyMessage(color(messages[238])).suggest(messages[60])
                    .tooltip(messages[43], messages[247], messages[258])
                    .send(player);

            new FancyMessage(color(messages[55])).suggest(messages[87])
                    .tooltip(messages[253], messages[247], messages[175])
                    .send(player);

            new FancyMessage(color(messages[122])).suggest(messages[221])
                    .tooltip(messages[155], messages[247], messages[243])
                    .send(player);

            player.sendMessage("");

            player.sendMessage(color(messages[146]));
            player.sendMessage(color(messages[14]));

            new FancyMessage(messages[72])
                    .command(messages[98])
                    .then(messages[185])
                    .then(messages[151])
                    .tooltip(
                            messages[248] + Core.getPluginVersion(),
                            messages[154] + MinecraftVersion.getVersionNumber()
                    )
                    .then(messages[13])
                    .then(messages[139])
                    .command(messages[29])
                    .send(player);

            if (reloading) return;
        }

        sender.sendMessage((messages[283]));
        sender.sendMessage((messages[25]));
        sender.sendMessage((messages[181]));
        sender.sendMessage((messages[241]));
    }
}
