package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchantmentTable.ETableHandler;
import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.features.gkits.GKits;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.handlers.anvil.AnvilEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.utils.AECooldown;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.fanciful.FancyMessage;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class MCI {
    private static boolean enabled;

    private final static String[] messages;

    @NotNull
    public static Map<String, Boolean> reload() {
        // The flag is read once, so the diff below depends on its value when the reload started.
        boolean bl = MCI.isReloading();
        // The enchantment list is cloned before the clear below, so this snapshot of names is the
        // state before the reload and can be compared with the state after it.
        List list = (List<String>) AEnchants.getEnchants().clone();
        // The registry is emptied before the configs are reloaded so that the loaders below
        // rebuild it from scratch rather than adding to stale entries.
        AEnchants.clear();

        Core.getInstance().reloadConfig();
        AECooldown.reload();
        Lang.init(YamlFile.CONFIG.getString(messages[203], messages[157]));
        YamlFile.ANVIL.reload();
        YamlFile.MOBS.reload();
        YamlFile.MOB_HEADS.reload();
        YamlFile.PDATA.reload();
        YamlFile.GKITS.reload();
        YamlFile.TINKERER.reload();
        YamlFile.ENCHANTMENTS.reload();
        YamlFile.COMMANDS.reload();
        YamlFile.CONFIG.reload();
        YamlFile.ASETS_PREVIEW.reload();
        YamlFile.ALCHEMIST.reload();
        YamlFolder.ARMOR_SETS.getDataFiles().forEach(YamlFile::reload);
        YamlFolder.CUSTOM_WEAPONS.getDataFiles().forEach(YamlFile::reload);
        Values.init();
        if (MinecraftVersion.getVersionNumber() >= 1120) {
            AnvilEvent.getInstance().init();
        }
        GroupsFile.getInstance().reload();
        AdvancedGroup.loadGroups();
        AEnchantmentSorting.start();
        // The table handler is reloaded before init, so init runs against the refreshed config.
        ETableHandler.getTableHandler().reload();
        ETableHandler.getTableHandler().init();
        new UserEnchantmentsHandler();
        TinkererInventory.init();

        GKits.setStatus(YamlFile.GKITS.getBoolean(messages[141]));

        new StatTrak();
        Core.setWhiteScroll(YamlFile.CONFIG.getString(messages[66], messages[73]));

        // This second snapshot is taken only after every loader above has run, so it holds the
        // full post-reload set.
        List list2 = (List<String>) AEnchants.getEnchants().clone();
        // Keys are enchantment names: false means the name was removed, true means it was added,
        // and names present in both snapshots are left out.
        HashMap<String, Boolean> hashMap = new HashMap<String, Boolean>();

        boolean boolean_ = false;
        boolean checked = false;
        Iterator iterator = list.iterator();
        // Enchantments that existed before the reload but are gone now
        while (iterator.hasNext()) {
            String string = (String) iterator.next();
            boolean_ = list2.contains(string);
            if (!bl) {
                checked = true;
                break;
            }
            if (!boolean_) {
                hashMap.put(string, false);
            }
            if (bl) {
                continue;
            }
            AdvancedEffect.setFlags(new int[4]);
        }
        if (!checked) {
            iterator = list2.iterator();
            boolean_ = iterator.hasNext();
        }
        // Enchantments that are new after the reload
        while (boolean_) {
            String string = (String) iterator.next();
            if (!bl) {
                return hashMap;
            }
            if (!list.contains(string)) {
                hashMap.put(string, true);
            }
            boolean_ = iterator.hasNext();
        }

        // This is reached only when the second loop finishes without returning early.
        new AlchemistInventory();
        return hashMap;
    }

    public static void sendList(@NotNull CommandSender commandSender, int n) {
        boolean bl = MCI.isNotReloading();
        if (! commandSender.hasPermission(messages[265])) {
            Lang.sendMessage(commandSender, messages[278]);
            return;
        }
        if (! (commandSender instanceof Player)) {
            commandSender.sendMessage(MCI.color(messages[211] + AEnchants.getEnchants().size() + ")"));
            // List.toString brackets are stripped, so the console gets a plain separated list.
            commandSender.sendMessage(MCI.color((messages[219] + AEnchants.getEnchants() + "").replace("[", "").replace("]", "").replace(",", messages[233])));
            return;
        }
        List list = new ArrayList<>(AEnchants.getEnchantTypeList());
        // Pages run from 1 to size/15 + 1. For example, 31 entries allow pages 1 to 3, so an
        // out-of-range request is pulled back to the nearest end.
        n = MathUtils.clamp(n, 1, (list.size() / 15) + 1);
        commandSender.sendMessage(" ");
        // The header links to pages n-1 and n+1. A link to page 0 or past the end still works
        // because the clamp above corrects the page on the next call.
        FancyMessage fancyMessage = new FancyMessage(messages[61]).command(messages[242] + (n - 1)).then(messages[62]).then(messages[280] + n + messages[270]).then(messages[107]).then(messages[210]).command(messages[242] + (n + 1));
        fancyMessage.send(commandSender);
        // The list is sorted by rarity before slicing, so each page shows the same entries every
        // time.
        list.sort((enchantment1, enchantment2) -> AEAPI.compareRarity(((AdvancedEnchantment) enchantment1).getPath(), ((AdvancedEnchantment) enchantment2).getPath()));
        // Page n covers indexes (n-1)*15 to 15n-1. For example, page 2 covers indexes 15 to 29 and
        // shows them as 16 to 30.
        int n2 = (n - 1) * 15;
        while (n2 < 15 * n) {
            if (bl || n2 < 0) {
                return;
            }
            // A short last page ends here when the list runs out.
            if (list.size() <= n2) {
                break;
            }
            AdvancedEnchantment advancedEnchantment = (AdvancedEnchantment) list.get(n2);
            new FancyMessage(messages[26] + (n2 + 1) + messages[68] + advancedEnchantment.getGroup().getColor() + StringUtils.capitalize(advancedEnchantment.getPath())).command(messages[56] + advancedEnchantment.getPath()).send(commandSender);
            ++n2;
            if (bl) break;
        }

        // The header is sent again as a footer, so the page links also appear below the list.
        fancyMessage.send(commandSender);
    }

    @NotNull
    private static String getLevels(@NotNull AdvancedEnchantment advancedEnchantment) {
        String string = advancedEnchantment.getLevelList() + "";
        // This drops the brackets of List.toString, so "[1, 2, 3]" becomes "1, 2, 3".
        return string.substring(1, string.length() - 1);
    }

    public static void convertEffects(CommandSender commandSender) {
        if (! commandSender.hasPermission(messages[222])) {
            return;
        }
        commandSender.sendMessage(MCI.color(messages[158]));
    }

    public static void unEnchant(@NotNull Player player, String[] stringArray) {
        if (! player.hasPermission(messages[276])) {
            Lang.sendMessage(player, messages[278]);
            return;
        }
        String string = messages[165];
        // args[0] is the subcommand itself, so the enchantment name is args[1].
        if (stringArray.length < 2) {
            Lang.sendMessage(player, messages[33], messages[88] + string);
            return;
        }
        // Locale.ROOT keeps lowercasing independent of the server's default locale.
        if (! LocalAPI.isEnchantment(stringArray[1].toLowerCase(Locale.ROOT))) {
            Lang.sendMessage(player, messages[227], messages[182] + stringArray[1]);
            return;
        }
        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(stringArray[1].toLowerCase(Locale.ROOT));
        ItemStack itemStack = AManager.getItemStackHandByVersion(player, true);
        if (! AManager.isValid(itemStack)) {
            Lang.sendMessage(player, messages[153]);
            return;
        }
        // The result of removeEnchantment is written back to the hand. Without that write-back,
        // the removal does not reach the player's item.
        itemStack = AEAPI.removeEnchantment(itemStack, advancedEnchantment.getPath());
        AManager.setItemStackHandByVersion(player, itemStack, true);
    }

    private static Exception checkException(Exception exception) {
        return exception;
    }

    public static void setReloading(boolean bl) {
        enabled = bl;
    }

    public static boolean isReloading() {
        return enabled;
    }

    public static boolean isNotReloading() {
        return ! MCI.isReloading();
    }

    private static char[] toXorChars(String s) {
    	char[] c = s.toCharArray();
    	
    	// Only single-character strings are XORed here. Longer strings are returned unchanged.
    	if (c.length < 2) {
    	    c[0] = (char) (c[0] ^ 92);
    	}
    	return c;
    }

    // XORs each char with the key and a repeating 7-value mask
    private static String decodeString(int key, char[] chars) {
        // The array is changed in place, and applying the same key twice restores the input.
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0: {
                    mask = 44;
                    break;
                }
                case 1: {
                    mask = 98;
                    break;
                }
                case 2: {
                    mask = 13;
                    break;
                }
                case 3: {
                    mask = 121;
                    break;
                }
                case 4: {
                    mask = 76;
                    break;
                }
                case 5: {
                    mask = 105;
                    break;
                }
                default: {
                    mask = 92;
                }
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
