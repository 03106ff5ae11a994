package net.jalrobex.ae.handlers.commands;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.handlers.netsharing.MarketInventory;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.lang.Lang;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * These are static command handlers. Each one checks permission first, then the argument count,
 * then resolves the named player before giving anything.
 */
public class MCI {
    private static final String[] messages;

    public static String color(String string){
        return ColorUtils.format(string);
    }

    public static void market(@NotNull Player player) {
        if(!player.hasPermission(messages[131])) {
            Lang.sendMessage(player, messages[278]);
            return;
        }

        // The market always opens on page 1.
        MarketInventory.open(player, 1);
    }
    public static void giveDust(@NotNull CommandSender sender, String[] args) {
        String perm = messages[8];
        // check perm
        if(!sender.hasPermission(perm)) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String noArgs = messages[213];

        if(args.length < 4) {
            Lang.sendMessage(sender, messages[33], messages[88] + noArgs);
            return;
        }
        if(!isAGroup(sender, args[1])) return;
        AdvancedGroup group = AdvancedGroup.matchGroup(args[1]);
        // A non-numeric tier throws NumberFormatException, which is not caught here.
        int tier = Integer.parseInt(args[2]);
        if(!canUse(sender, args, 4, messages[206])) return;

        ItemStack item = TinkererItems.magicDustNonRandom(group, tier);
        Player player = Bukkit.getPlayer(args[3]);
        if(player == null) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }
        AManager.giveItem(player, item);
    }
    public static void givePlayerGKit(@NotNull CommandSender sender, String[] args) {
        String perm = messages[130];
        // check perm
        if(!sender.hasPermission(perm)) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String noArgs = messages[266];

        if(args.length < 3) {
            Lang.sendMessage(sender, messages[33], messages[88] + noArgs);
            return;
        }
        String name = args[1];
        String kitName = args[2];
        if(!Gapi.isAKit(kitName)) {
            Lang.sendMessage(sender, messages[178], messages[70] + kitName);
            return;
        }

        Player player = Bukkit.getPlayer(name);
        // A player object that is no longer online is treated the same as no match.
        if(player == null || !player.isOnline()) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }

        ItemStack itemStack = GKitBuilder.build(kitName, player);
        AManager.giveItem(player, itemStack);
        Lang.sendMessage(sender, messages[80], messages[70] + kitName, messages[257] + player.getName());
    }

    public static void giveBookWithRandomChances(@NotNull CommandSender sender, String[] args) {
        String perm = messages[115];
        // check perm
        if(!sender.hasPermission(perm)) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String noArgs = messages[234];

        if(args.length < 3) {
            Lang.sendMessage(sender, messages[33], messages[88] + noArgs);
            return;
        }

        String name = args[1];
        AdvancedGroup group = AdvancedGroup.matchGroup(args[2]);
        int amount = 1;
        if(args.length > 3) {
            // Any non-numeric amount throws NumberFormatException, which is not caught here.
            amount = Integer.parseInt(args[3]);
        }

        // group was resolved above, but it is only used after this check passes.
        if(!isAGroup(sender, args[2])) return;
        Player player = Bukkit.getPlayer(name);
        if(player == null) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }
        int[] chances = RandomChances.generate();

        // get random enchant
        List<AdvancedEnchantment> enchants = AEnchants.getGroupList(group);
        // nextInt throws IllegalArgumentException when the bound is zero, so an empty group list
        // fails here.
        AdvancedEnchantment enchant = enchants.get(ThreadLocalRandom.current().nextInt(enchants.size()));
        // This gives a level from 1 to getLevels(). For example, with 5 levels nextInt(5) gives 0
        // to 4, which becomes 1 to 5.
        int level = ThreadLocalRandom.current().nextInt(enchant.getLevels()) + 1;

        // The argument order matches giveBookWithChances: index 1 fills the slot destroyChance
        // fills there, and index 0 the slot chance fills.
        APloppableEnchantment enchantment = new APloppableEnchantment(
                chances[1], chances[0], enchant, level, player);

        ItemStack book = BookMaker.createABook(enchantment);
        // All copies sit in one stack, so they share the same enchant, level and chances.
        // giveBookWithChances instead builds each book separately.
        book.setAmount(amount);
        AManager.giveItem(player, book);
        Lang.sendMessage(sender, messages[10], messages[257] + player.getName(), messages[100] + amount, messages[104] + group.getDisplayName());
    }

    public static void giveBookWithChances(@NotNull CommandSender sender, String[] args) {
        boolean earlyExit = earlyExitFlag();
        String perm = messages[78];
        // check perm
        if(!sender.hasPermission(perm)) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String noArgs = messages[201];

        if(args.length < 7) {
            Lang.sendMessage(sender, messages[33], messages[88] + noArgs);
            return;
        }

        String name = args[1];
        // Locale.ROOT keeps lowercasing independent of the server's default locale.
        String enchant = args[2].toLowerCase(Locale.ROOT);
        String level = args[3];
        int chance;
        int destroyChance;
        int amount;
        // amount is args[4], destroyChance is args[5] and chance is args[6]. If any parse fails,
        // all three raw values are echoed back.
        try {
            destroyChance = Integer.parseInt(args[5]);
            chance = Integer.parseInt(args[6]);
            amount = Integer.parseInt(args[4]);
        } catch (NumberFormatException e) {
            Lang.sendMessage(sender, messages[148], messages[135] + args[4] + messages[50] + args[5] + messages[76] + args[6]);
            e.printStackTrace();
            return;
        }


        if(!AEAPI.isAnEnchantment(enchant)) {
            Lang.sendMessage(sender, messages[227], messages[182] + enchant);
            return;
        }
        Player player = Bukkit.getPlayer(name);
        if(player == null) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }
        if(!AEnchants.getEnchants().contains(enchant)) {
            Lang.sendMessage(sender, messages[227], messages[182] + enchant);
            return;
        }
        AdvancedEnchantment ench = AEnchants.matchEnchant(enchant);
        if(!ench.isEnabled()) {
            Lang.sendMessage(sender, messages[227], messages[182] + ench.getPath());
            return;
        }
        if(!MathUtils.isInteger(level)) {
            Lang.sendMessage(sender, messages[148], messages[135] + level);
            return;
        }

        int enchantLevel = Integer.parseInt(level);
        if(enchantLevel > ench.getLevels()) {
            Lang.sendMessage(sender, messages[189], messages[145] + getLevels(ench));
            return;
        }

        // Each book is built separately. An amount of zero or less gives no books but still sends
        // the confirmation.
        for(int i = 0; i < amount; i++) {
            APloppableEnchantment toPlop = new APloppableEnchantment(destroyChance, chance, ench, enchantLevel, player);
            AManager.giveItem(player, BookMaker.createABook(toPlop));
            // When earlyExit is set, only one book is given and no confirmation message is sent.
            if(earlyExit) return;
        }
        Lang.sendMessage(sender, messages[97], messages[257] + player.getName(), messages[100] + amount, messages[182] + enchant, messages[24] + enchantLevel);
    }


    public static void enchant(@NotNull Player player, String[] args) {
        boolean shortcut = shortcutFlag();
        String background = messages[276];
        String normal = messages[222];
        // Either of the two permissions is enough to use this command.
        if(!player.hasPermission(background) && !player.hasPermission(normal)) {
            Lang.sendMessage(player, messages[278]);
            return;
        }

        String noArgs = messages[63];
        if(args.length < 2) {
            Lang.sendMessage(player, messages[33], messages[88] + noArgs);
            return;
        }

        // Any fourth argument sets force, whatever its text. Force skips the applicability and
        // free-slot checks.
        boolean force = args.length > 3;

        // Custom names are matched in lowercase, while vanilla names are passed as typed.
        if(!LocalAPI.isEnchantment(args[1].toLowerCase(Locale.ROOT)) && !LocalAPI.isVanillaEnchant(args[1])) {
            Lang.sendMessage(player, messages[227], messages[182] + args[1]);
            return;
        }

        ItemStack handItem = AManager.getItemStackHandByVersion(player, true);
        if(!AManager.isValid(handItem)) {
            Lang.sendMessage(player, messages[153]);
            return;
        }

        // without the shortcut flag, the custom path goes on into the vanilla one
        applyBlock: {
            if(LocalAPI.isEnchantment(args[1].toLowerCase(Locale.ROOT))) {

                AdvancedEnchantment enchant_ = AEnchants.matchEnchant(args[1].toLowerCase(Locale.ROOT));
                if(enchant_ == null) {
                    Lang.sendMessage(player, messages[227], messages[182] + args[1]);
                    return;
                }
                if(args.length < 3) {
                    Lang.sendMessage(player, messages[33], messages[88] + noArgs);
                    return;
                }
                if(!MathUtils.isInteger(args[2])) {
                    Lang.sendMessage(player, messages[148], messages[135] + args[2]);
                    return;
                }

                int lvl = Integer.parseInt(args[2]);
                // Custom levels must be within 1 to getHighestLevel().
                if(lvl > enchant_.getHighestLevel() || lvl <= 0) {
                    Lang.sendMessage(player, messages[189], messages[145] + getLevels(enchant_));
                    return;
                }
                customBlock: {
                    // An entry recorded at level 0 counts as not present and takes the fresh-apply
                    // path.
                    if(AEAPI.getEnchantmentsOnItem(handItem).containsKey(enchant_.getPath()) && AEAPI.getEnchantmentsOnItem(handItem).get(enchant_.getPath()) != 0) {
                        int currentLevel = AEAPI.getEnchantmentsOnItem(handItem).get(enchant_.getPath());
                        // The current enchant is removed before the applicability check, so that
                        // check runs against the item without it.
                        handItem = AEAPI.removeEnchantment(handItem, enchant_.getPath());

                        // start replacing
                        replaceBlock: {
                            if(currentLevel == lvl) {
                                Lang.sendMessage(player, messages[256], messages[182] + enchant_.getPath(), messages[174] + currentLevel, messages[24] + lvl);
                                if (shortcut) break replaceBlock;
                            }
                            if(!enchant_.isApplicable(handItem.getType()) && !force) {
                                Lang.sendMessage(player, messages[140]);
                                return;
                            }

                            handItem = AEAPI.applyEnchant(enchant_.getPath(), lvl, handItem);
                            if(currentLevel < lvl) {

                                Lang.sendMessage(player, messages[108], messages[182] + enchant_.getPath(), messages[174] + currentLevel, messages[24] + lvl);
                                if (shortcut) break replaceBlock;


                            }
                            Lang.sendMessage(player, messages[170], messages[182] + enchant_.getPath(), messages[174] + currentLevel, messages[24] + lvl);
                        }
                        if (shortcut) break customBlock;
                    }
                    if(!enchant_.isApplicable(handItem.getType()) && !force) {
                        Lang.sendMessage(player, messages[140]);
                        return;
                    }
                    if(!AManager.hasFreeSlots(handItem) && !force) {
                        Lang.sendMessage(player, messages[101]);
                        return;
                    }

                    handItem = AEAPI.applyEnchant(enchant_.getPath(), lvl, handItem);
                    Lang.sendMessage(player, messages[272], messages[182] + enchant_.getPath(), messages[254], messages[24] + lvl);
                }
                if (shortcut) break applyBlock;
            }
            if(args.length < 3) {
                Lang.sendMessage(player, messages[33], messages[88] + noArgs);
                return;
            }
            // This parse is unguarded, so a non-numeric level throws. Level 0 passes the check
            // below.
            int lvl = Integer.parseInt(args[2]);
            if(lvl < 0) {
                Lang.sendMessage(player, messages[189], messages[274]);
                return;
            }

            ItemMeta meta = handItem.getItemMeta();
            // The true flag tells Bukkit to ignore the vanilla maximum level, so levels above it
            // are accepted.
            meta.addEnchant(VanillaEnchants.displayNameToEnchant(args[1]),lvl,true);
            handItem.setItemMeta(meta);
            Lang.sendMessage(player, messages[272],messages[182] + args[1].toLowerCase(Locale.ROOT), messages[254], messages[24] + lvl);
        }
        // The hold-item trigger runs twice around the swap: first with the item still in hand as
        // the old item, then after setItemInHand with the new one. This order lets hold effects
        // see the old item leave and the new one arrive.
        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, AManager.getItemStackHandByVersion(player, true), null);
        // This is the only place the edited copy is written back to the player. Every early return
        // above leaves the hand slot untouched by this method.
        player.setItemInHand(handItem);
        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, null, AManager.getItemStackHandByVersion(player, true));
    }

}
