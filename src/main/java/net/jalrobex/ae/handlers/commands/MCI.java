/*
 * Serves the plugin's text commands as static handlers. Each takes the sender and the raw argument
 * array and reads its values from args[1] on: player, enchantment, group, level or amount. Most
 * handlers follow one path: permission check, argument checks, online-player lookup through
 * Bukkit.getPlayer, item building, delivery through AManager.giveItem, then a reply through
 * Lang.sendMessage with placeholder pairs. Every permission node, reply key and help text comes
 * from the shared messages table, which the static initializer fills before any handler runs.
 * Static flags, read through accessors, decide how far several handlers go, and reload() reports
 * which enchantments appeared or vanished.
 */
package net.jalrobex.ae.handlers.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.SoulGemGiveEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchantmentSorting;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.LocalAPI;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.enchanthandler.hooks.CheckAPI;
import net.jalrobex.ae.enchantmentTable.ETableHandler;
import net.jalrobex.ae.features.adminInventory.AdminInventory;
import net.jalrobex.ae.features.alchemist.AlchemistInventory;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.gkits.GKitBuilder;
import net.jalrobex.ae.features.gkits.GKits;
import net.jalrobex.ae.features.gkits.Gapi;
import net.jalrobex.ae.features.groups.GroupsFile;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererInventory;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
import net.jalrobex.ae.features.usercommands.UserEnchantmentsHandler;
import net.jalrobex.ae.handlers.anvil.AnvilEvent;
import net.jalrobex.ae.handlers.netsharing.MarketInventory;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal.HoldItemTrigger;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;
import net.jalrobex.ae.impl.utils.configs.YamlFolder;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.jalrobex.ae.items.HolyWhiteScroll;
import net.jalrobex.ae.items.ItemLoader;
import net.jalrobex.ae.items.OtherItems;
import net.jalrobex.ae.items.StatTrak;
import net.jalrobex.ae.items.WhiteScroll;
import net.jalrobex.ae.items.item.BlockTrack;
import net.jalrobex.ae.items.item.MobTracker;
import net.jalrobex.ae.items.item.RenameTag;
import net.jalrobex.ae.items.item.SlotIncreaser;
import net.jalrobex.ae.items.item.TransmogScroll;
import net.jalrobex.ae.utils.AECooldown;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.DecimalToRoman;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.NumberToEnglish;
import net.jalrobex.ae.utils.VanillaEnchants;
import net.jalrobex.ae.utils.fanciful.FancyMessage;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Holds no instance state. Every member is static, so the table and the flags below are shared by
 * all calls, including a reload() that runs between two commands.
 */
public class MCI {
    /**
     * Page size for sendList. The page count there is (size + 14) / 15, which is size divided by
     * this value and rounded up.
     */
    private static final int LIST_ENCHANTS_PER_PAGE = 15;
    /**
     * Reply that lastChanged sends. The static initializer builds it from table entry 12, and
     * reload(sender) replaces it only when a reload added or removed at least one enchantment, so
     * it is never null once the class is loaded.
     */
    private static FancyMessage lastChangedMessage;
    /**
     * Public copy of table entry 109, assigned once in the static initializer right after the
     * table is published.
     */
    public static final String giveitem;
    /**
     * Set to true by the static initializer before any decoding. reload(), reload(sender),
     * sendHelp2 and sendList read it through isReloading or isNotReloading to decide how far they
     * go.
     */
    private static boolean reloading;
    /**
     * Read through isActive by openAdminInventory and sendHelp. Nothing in this class assigns it,
     * so it keeps Java's default false.
     */
    private static boolean active;
    /**
     * Read through earlyExitFlag by giveBookWithChances, where true stops the book loop after the
     * first book. Nothing in this class assigns it, so it keeps its default false.
     */
    private static boolean earlyExit;
    /**
     * Starts true, and nothing in this class reassigns it. enchant reads it to leave its labelled
     * blocks early instead of falling through into later ones.
     */
    private static boolean shortcut = true;
    /**
     * Table of every text the handlers use, addressed by fixed indexes. It is assigned once, when
     * the last chunk has been decoded, so each index refers to the same entry for the life of the
     * class.
     */
    private static final String[] messages;

    // Decodes the message table chunk by chunk, then sets up the fields that depend on it.
    static {
        // Holds up to 290 entries. count is the next free slot and rises by one for each decoded
        // chunk.
        String[] decoded = new String[290];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '%';
        int offset = -1;
        // Sets the flag before anything else, so isReloading() answers true from class loading on
        // unless setReloading changes it.
        setReloading(true);
        // Each pass of this labelled loop starts a chunk of the first segment with key 71. The
        // offset++ steps over the length char that stands before the chunk, or moves from -1 to 0
        // for the very first chunk.
        outer: while (true) {
            int key = 71;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            // state -1 marks the first segment, so the switch takes its default branch. The second
            // segment sets state to 0.
            int state = -1;
            while (true) {
                int previousState = state;
                String value = decodeString(key, toXorChars(chunk));
                switch (state) {
                    case 0:
                        decoded[count++] = value;
                        // In the second segment the char after each chunk gives the next chunk's
                        // length. The break leaves only the switch, so the inner loop goes on to
                        // decode the next chunk with key 69.
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            break;
                        }
                        // Reached after the last chunk of the second segment. messages has to be
                        // assigned here, before giveitem and lastChangedMessage read entries 109
                        // and 12 from it.
                        messages = decoded;
                        giveitem = MCI.messages[109];
                        lastChangedMessage = new FancyMessage(MCI.messages[12]);
                        break outer;
                    default:
                        decoded[count++] = value;
                        // After a first-segment chunk, continue outer reads the next chunk with
                        // the same key. When the segment ends, the lines below point data, length
                        // and chunkLength at the second segment.
                        if ((offset += chunkLength) < length) {
                            chunkLength = data.charAt(offset);
                            continue outer;
                        }
                        // offset is reset to -1 so that the offset++ further down lands on index 0
                        // of the new segment.
                        data = "";
                        length = ""
                                .length();
                        chunkLength = '\u001f';
                        offset = -1;
                        break;
                }
                // Key 69 and state 0 apply to every chunk of the second segment.
                key = 69;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                state = 0;
            }
        }
    }

    /**
     * Delegates to ColorUtils.format. Text sent through plain sendMessage is colored only where a
     * call wraps it in this method.
     */
    public static String color(String string){
        return ColorUtils.format(string);
    }

    /**
     * Opens the market inventory at page 1 for holders of the permission in entry 131. Others get
     * entry 278, the refusal that most handlers here send when a permission check fails.
     */
    public static void market(@NotNull Player player) {
        if(!player.hasPermission(messages[131])) {
            Lang.sendMessage(player, messages[278]);
            return;
        }

        MarketInventory.open(player, 1);
    }
    /**
     * Expects args[1] as the group, args[2] as the tier and args[3] as the player. The group name
     * goes through isAGroup before it is used. The tier is parsed without a guard, so a
     * non-numeric tier throws NumberFormatException out of the handler.
     */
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
        int tier = Integer.parseInt(args[2]);
        if(!canUse(sender, args, 4, messages[206])) return;

        ItemStack item = TinkererItems.magicDustNonRandom(group, tier);
        // Bukkit.getPlayer finds an online player by name. A null result gets the unknown-player
        // reply, and the dust built above is never given.
        Player player = Bukkit.getPlayer(args[3]);
        if(player == null) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }
        AManager.giveItem(player, item);
    }
    /**
     * Expects args[1] as the player and args[2] as the kit name. The kit is checked with
     * Gapi.isAKit before the player lookup, so an unknown kit is reported even when the player is
     * missing too.
     */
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
        if(player == null || !player.isOnline()) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }

        // GKitBuilder.build receives the target player, and each resulting stack goes through
        // AManager.giveItem on its own.
        for (ItemStack itemStack : GKitBuilder.build(kitName, player))
            AManager.giveItem(player, itemStack);
        Lang.sendMessage(sender, messages[80], messages[70] + kitName, messages[257] + player.getName());
    }

    /**
     * Expects args[1] as the player, args[2] as the group and an optional args[3] as the amount,
     * which defaults to 1.
     */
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
        // matchGroup runs before isAGroup has checked the name, but its result is only used after
        // that check passes.
        AdvancedGroup group = AdvancedGroup.matchGroup(args[2]);
        int amount = 1;
        if(args.length > 3) {
            amount = Integer.parseInt(args[3]);
        }

        if(!isAGroup(sender, args[2])) return;
        Player player = Bukkit.getPlayer(name);
        if(player == null) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }
        // chances[1] fills the slot that giveBookWithChances fills with its destroy chance, and
        // chances[0] fills the slot it fills with its success chance.
        int[] chances = RandomChances.generate();

        // get random enchant
        List<AdvancedEnchantment> enchants = AEnchants.getGroupList(group);
        // Picks uniformly among the group's enchantments, then picks a level from 1 to getLevels()
        // inclusive, because nextInt(n) gives 0 to n-1. For example, getLevels() of 5 gives levels
        // 1 to 5. An empty group list makes nextInt(0) throw IllegalArgumentException.
        AdvancedEnchantment enchant = enchants.get(ThreadLocalRandom.current().nextInt(enchants.size()));
        int level = ThreadLocalRandom.current().nextInt(enchant.getLevels()) + 1;

        APloppableEnchantment enchantment = new APloppableEnchantment(
                chances[1], chances[0], enchant, level, player);

        ItemStack book = BookMaker.createABook(enchantment);
        // The amount becomes the size of one stack of identical books, so every copy shares one
        // roll. giveBookWithChances builds a separate book for each copy instead.
        book.setAmount(amount);
        AManager.giveItem(player, book);
        Lang.sendMessage(sender, messages[10], messages[257] + player.getName(), messages[100] + amount, messages[104] + group.getDisplayName());
    }

    /**
     * Expects args[1] as the player, args[2] as the enchantment, args[3] as the level, args[4] as
     * the amount, args[5] as the destroy chance and args[6] as the success chance.
     */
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
        String enchant = args[2].toLowerCase(Locale.ROOT);
        String level = args[3];
        int chance;
        int destroyChance;
        int amount;
        // All three numbers are parsed in one try block, so the error reply echoes all three raw
        // values whichever one failed to parse.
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
        // A disabled enchantment gets the same unknown-enchantment reply, naming its configured
        // path.
        if(!ench.isEnabled()) {
            Lang.sendMessage(sender, messages[227], messages[182] + ench.getPath());
            return;
        }
        if(!MathUtils.isInteger(level)) {
            Lang.sendMessage(sender, messages[148], messages[135] + level);
            return;
        }

        int enchantLevel = Integer.parseInt(level);
        // A level above getLevels() is refused, and the reply lists the valid levels from
        // getLevels(ench).
        if(enchantLevel > ench.getLevels()) {
            Lang.sendMessage(sender, messages[189], messages[145] + getLevels(ench));
            return;
        }

        // Each pass creates a new APloppableEnchantment and a new book, so every copy is a
        // separate item. With earlyExit true the method returns after the first book, and the
        // confirmation below is never sent.
        for(int i = 0; i < amount; i++) {
            APloppableEnchantment toPlop = new APloppableEnchantment(destroyChance, chance, ench, enchantLevel, player);
            AManager.giveItem(player, BookMaker.createABook(toPlop));
            if(earlyExit) return;
        }
        Lang.sendMessage(sender, messages[97], messages[257] + player.getName(), messages[100] + amount, messages[182] + enchant, messages[24] + enchantLevel);
    }


    /**
     * Applies an enchantment at a level to the sender's held item. args[1] is the name and args[2]
     * the level, and custom names are matched lowercased while vanilla names are matched as typed.
     * Either of the two permissions is enough.
     */
    public static void enchant(@NotNull Player player, String[] args) {
        boolean shortcut = shortcutFlag();
        String background = messages[276];
        String normal = messages[222];
        if(!player.hasPermission(background) && !player.hasPermission(normal)) {
            Lang.sendMessage(player, messages[278]);
            return;
        }

        String noArgs = messages[63];
        if(args.length < 2) {
            Lang.sendMessage(player, messages[33], messages[88] + noArgs);
            return;
        }

        // force is true whenever args has more than three entries, and the content of the fourth
        // argument is never read. It lets the applicability and free-slot checks below pass.
        boolean force = args.length > 3;

        if(!LocalAPI.isEnchantment(args[1].toLowerCase(Locale.ROOT)) && !LocalAPI.isVanillaEnchant(args[1])) {
            Lang.sendMessage(player, messages[227], messages[182] + args[1]);
            return;
        }

        // handItem is a local reference. The hand changes only at the end through setItemInHand,
        // so any return before that leaves the held item as it was.
        ItemStack handItem = AManager.getItemStackHandByVersion(player, true);
        if(!AManager.isValid(handItem)) {
            Lang.sendMessage(player, messages[153]);
            return;
        }

        // without the shortcut flag, the custom path goes on into the vanilla one
        applyBlock: {
            if(LocalAPI.isEnchantment(args[1].toLowerCase(Locale.ROOT))) {

                AdvancedEnchantment enchantment = AEnchants.matchEnchant(args[1].toLowerCase(Locale.ROOT));
                if(enchantment == null) {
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
                // Custom levels must lie in 1..getHighestLevel(). For example, with a highest
                // level of 3, levels 0 and 4 are refused and 3 is accepted.
                if(lvl > enchantment.getHighestLevel() || lvl <= 0) {
                    Lang.sendMessage(player, messages[189], messages[145] + getLevels(enchantment));
                    return;
                }
                customBlock: {
                    // An existing level of 0 counts as absent, so such an item skips the replace
                    // path and goes to the fresh-apply checks below.
                    if(AEAPI.getEnchantmentsOnItem(handItem).containsKey(enchantment.getPath()) && AEAPI.getEnchantmentsOnItem(handItem).get(enchantment.getPath()) != 0) {
                        int currentLevel = AEAPI.getEnchantmentsOnItem(handItem).get(enchantment.getPath());
                        // The old level is removed first so that applyEnchant below writes the new
                        // level onto an item that no longer carries it. When shortcut is true,
                        // this path never reaches the free-slot check.
                        handItem = AEAPI.removeEnchantment(handItem, enchantment.getPath());

                        // start replacing
                        replaceBlock: {
                            // Same level: with shortcut true the method replies and returns.
                            // Because handItem is only local, the removal above is never written
                            // back.
                            if(currentLevel == lvl) {
                                Lang.sendMessage(player, messages[256], messages[182] + enchantment.getPath(), messages[174] + currentLevel, messages[24] + lvl);
                                // the hand keeps the item as it was, enchantment included
                                if (shortcut) return;
                            }
                            // Checked against the item with the old level already removed. A
                            // refusal returns without touching the hand.
                            if(!enchantment.isApplicable(handItem.getType()) && !force) {
                                Lang.sendMessage(player, messages[140]);
                                return;
                            }

                            handItem = AEAPI.applyEnchant(enchantment.getPath(), lvl, handItem);
                            // An upgrade, such as level 2 to 3, sends reply 108 and leaves
                            // replaceBlock. A downgrade, such as 3 to 2, falls through to reply
                            // 170. Without shortcut an upgrade sends both replies.
                            if(currentLevel < lvl) {

                                Lang.sendMessage(player, messages[108], messages[182] + enchantment.getPath(), messages[174] + currentLevel, messages[24] + lvl);
                                if (shortcut) break replaceBlock;


                            }
                            Lang.sendMessage(player, messages[170], messages[182] + enchantment.getPath(), messages[174] + currentLevel, messages[24] + lvl);
                        }
                        // With shortcut true, leaving customBlock skips the fresh-apply checks and
                        // the second applyEnchant below.
                        if (shortcut) break customBlock;
                    }
                    if(!enchantment.isApplicable(handItem.getType()) && !force) {
                        Lang.sendMessage(player, messages[140]);
                        return;
                    }
                    // A fresh application needs a free slot according to AManager.hasFreeSlots,
                    // unless forced.
                    if(!AManager.hasFreeSlots(handItem) && !force) {
                        Lang.sendMessage(player, messages[101]);
                        return;
                    }

                    handItem = AEAPI.applyEnchant(enchantment.getPath(), lvl, handItem);
                    Lang.sendMessage(player, messages[272], messages[182] + enchantment.getPath(), messages[254], messages[24] + lvl);
                }
                if (shortcut) break applyBlock;
            }
            if(args.length < 3) {
                Lang.sendMessage(player, messages[33], messages[88] + noArgs);
                return;
            }
            // On the vanilla path args[2] is parsed without an isInteger check, so a non-numeric
            // level throws NumberFormatException. A level of 0 passes the lvl < 0 test.
            int lvl = Integer.parseInt(args[2]);
            if(lvl < 0) {
                Lang.sendMessage(player, messages[189], messages[274]);
                return;
            }

            ItemMeta meta = handItem.getItemMeta();
            // addEnchant with ignoreLevelRestriction set to true lets Bukkit store levels above
            // the vanilla maximum. The enchantment is looked up by the name exactly as typed.
            meta.addEnchant(VanillaEnchants.displayNameToEnchant(args[1]),lvl,true);
            handItem.setItemMeta(meta);
            Lang.sendMessage(player, messages[272],messages[182] + args[1].toLowerCase(Locale.ROOT), messages[254], messages[24] + lvl);
        }
        // The trigger is told about the item leaving the hand before the swap and about the new
        // item after it. Each call reads the hand itself, so swapping first would make both calls
        // see the new item.
        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, AManager.getItemStackHandByVersion(player, true), null);
        player.setItemInHand(handItem);
        HoldItemTrigger.getHoldItemTrigger().executeCheck(player, null, AManager.getItemStackHandByVersion(player, true));
    }


    /**
     * Gives amount copies of a special item. args[1] is the player, args[2] the item type,
     * compared case-insensitively with table entries, args[3] the amount, and args[4] onward hold
     * type-specific values. An unknown type leaves item null and ends in the usage reply.
     */
    public static void giveItem(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[102])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String help = messages[31];
        if (args.length < 4) {
            Lang.sendMessage(sender, messages[33], messages[88]+help);
            sender.sendMessage(messages[27]);
            return;
        }

        // args[4] is matched as a group for every type when present, even for types that read it
        // as a number. Only the group branches use advancedGroup.
        AdvancedGroup advancedGroup = null;
        if (args.length > 4) {
            advancedGroup = AdvancedGroup.matchGroup(args[4]);

        }

        Player p = Bukkit.getPlayer(args[1]);

        if (p == null) {
            Lang.sendMessage(sender, messages[217], messages[257]+args[1]);
            return;
        }

        ItemStack item = null;
        String type = args[2];
        ItemLoader itemHandler = Core.getInstance().getItemHandler();

        // Before parsing, the amount has the pattern in entry 51 removed by replaceAll, which
        // treats that pattern as a regular expression. The tracker preset amounts below are
        // stripped the same way. This runs before the type is checked, so a bad amount throws for
        // every type.
        int amount = Integer.parseInt(args[3].replaceAll(messages[51], ""));
        if (type.equalsIgnoreCase(messages[64])) {
            help = messages[120];
            // The orb needs args[4] through args[6]. help switches to the orb usage, so a null orb
            // later also shows that usage.
            if (args.length < 7) {
                Lang.sendMessage(sender, messages[33], messages[88]+help);
                sender.sendMessage(color(messages[250]));
                return;
            }
            item = Orb.getOrb(args[4], Integer.parseInt(args[5]), Integer.parseInt(args[6]));

        } else if (type.equalsIgnoreCase(messages[22])) {
            item = SoulTracker.make();

        } else if (type.equalsIgnoreCase(messages[239])) {
            item = WhiteScroll.make();

        } else if (type.equalsIgnoreCase(messages[215])) {
            item = HolyWhiteScroll.get(1);

        } else if (type.equalsIgnoreCase(messages[252])) {

            if (args.length < 5) {
                sender.sendMessage(messages[286]);
                sender.sendMessage(messages[177]);
                return;
            }

            // Either a "min-max" range or a single level
            String[] split = args[4].split("-");
            int level = 1;
            try {
                // For "3-7", min 3 and max 7 give nextInt(3, 8), a level from 3 to 7. A single "4"
                // splits into one element, so split[1] throws ArrayIndexOutOfBoundsException and
                // the catch parses the whole argument as 4.
                int min = Integer.parseInt(split[0]);
                int max = Integer.parseInt(split[1]);
                if(min != max) {
                    level = ThreadLocalRandom.current().nextInt(min, max + 1);
                }
            } catch (Exception e1) {
                level = Integer.parseInt(args[4]);
            }

            item = OtherItems.BlackScroll(level);
        } else if (type.equalsIgnoreCase(messages[23])) {
            item = TinkererItems.mysteryDust();
        } else if (type.equalsIgnoreCase(messages[220])) {
            item = itemHandler.getItem(RenameTag.class).build();
        } else if (type.equalsIgnoreCase(messages[111])) {

            // canUse only checks that args[4] exists. isAGroup then checks the name, and the
            // advancedGroup matched earlier is used.
            if ( !canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            item = OtherItems.RandomizationScroll(advancedGroup);

        } else if (type.equalsIgnoreCase(messages[200])) {
            if ( !canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            item = TinkererItems.magicDust(advancedGroup);

        } else if (type.equalsIgnoreCase(messages[143])) {
            if (!canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            item = TinkererItems.secretDust(advancedGroup);

        } else if (type.equalsIgnoreCase(messages[74])) {
            if (!canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            // The slot increaser matches args[4] again instead of reusing advancedGroup. Both come
            // from the same argument.
            item = ((SlotIncreaser) itemHandler.getItem(SlotIncreaser.class)).buildFor(AdvancedGroup.matchGroup(args[4]));

        } else if (type.equalsIgnoreCase(messages[204])) {
            // The block tracker and the stat trak take an optional preset count from args[4],
            // stripped the same way as the amount.
            BlockTrack blockTracker = (BlockTrack) itemHandler.getItem(BlockTrack.class);
            if (args.length >= 5) {
                item = blockTracker.buildWithPresentAmount(Integer.parseInt(args[4].replaceAll(messages[51], "")));
            } else {
                item = blockTracker.build();
            }

        } else if (type.equalsIgnoreCase(messages[277])) {
            if (args.length >= 5) {
                item = StatTrak.getWithPresentAmount(Integer.parseInt(args[4].replaceAll(messages[51], "")));
            } else {
                item = StatTrak.get();
            }

        } else if (type.equalsIgnoreCase(messages[52])) {
            item = itemHandler.getItem(MobTracker.class).build();

        } else if (type.equalsIgnoreCase(messages[161])) {
            item = itemHandler.getItem(TransmogScroll.class).build();

        } else if (type.equalsIgnoreCase(messages[57])) {
            if (!canUse(sender, args, 5, messages[180]))
                return;

            // The gem's value is args[4], parsed without a guard. SoulGemGiveEvent is fired
            // through the plugin manager and the item is read back afterwards, so listeners can
            // replace the gem. A null item from the event ends in the usage reply.
            ItemStack gem = SoulGem.getGem(Integer.parseInt(args[4]));
            SoulGemGiveEvent event = new SoulGemGiveEvent(p, gem);
            Bukkit.getPluginManager().callEvent(event);
            item = event.getItem();
        }

        // Also reached for an unrecognised type. help is the general usage unless the orb branch
        // changed it.
        if (item == null) {
            Lang.sendMessage(sender, messages[33], messages[88]+help);
            sender.sendMessage(messages[27]);
            return;
        }

        // The same ItemStack is handed over amount times, and the reply reads its display name
        // from getItemMeta().
        for (int x = 0; x < amount; x++) {
            AManager.giveItem(p, item);
        }
        Lang.sendMessage(sender, messages[285], messages[100]+amount, messages[75]+item.getItemMeta().getDisplayName(), messages[257]+p.getName());
    }

    /**
     * Despite the parameter name, only the argument count is checked. With fewer than argsRequired
     * entries, it prints entry 47 followed by the fourth parameter as text, then entry 208, and
     * answers false.
     */
    private static boolean canUse(CommandSender sender, String @NotNull [] args, int argsRequired, String permission) {
        if (args.length < argsRequired) {
            sender.sendMessage(messages[47]+permission);
            sender.sendMessage(messages[208]);
            return false;
        }
        return true;
    }

    /**
     * Uppercases the input and walks AEAPI.getGroups() in order. An exact match answers true,
     * while a match that differs only in case sends a suggestion naming the stored group and
     * answers false. For a group stored as "Rare", input "rare" becomes "RARE", fails equals and
     * passes equalsIgnoreCase, so it is refused with a suggestion. With no match at all, the group
     * list is printed without its brackets.
     */
    private static boolean isAGroup(CommandSender sender, String text) {
        String aGroup = text.toUpperCase(Locale.ROOT);
        for (String group :
                AEAPI.getGroups()) {
            if (group.equals(aGroup))
                return true;
            if (group.equalsIgnoreCase(aGroup)) {
                sender.sendMessage(messages[255]+aGroup+messages[69]+group+"?");
                return false;
            }
        }
        sender.sendMessage(messages[223]);
        sender.sendMessage(AEAPI.getGroups().toString().replace("[", "").replace("]", ""));
        return false;
    }

    /**
     * Expects args[1] as a group name or "*" for a random group, args[2] as the player and args[3]
     * as the amount.
     */
    public static void giveRightClickBook(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[116])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String help = messages[172];

        if (args.length < 4) {
            Lang.sendMessage(sender, messages[33], messages[88]+help);
            return;
        }

        if (args.length > 3) {
            try {
                Player p = Bukkit.getPlayer(args[2]);

                if (p == null || !p.isOnline()) {
                    Lang.sendMessage(sender, messages[217]);
                } else {
                    // matchGroup runs before the name is validated. For "*", its result is
                    // replaced by a random group.
                    AdvancedGroup group = AdvancedGroup.matchGroup(args[1]);

                    if (!args[1].equalsIgnoreCase("*")) {
                        if (!isAGroup(sender, args[1])) {
                            return;
                        }
                    } else {
                        group = AdvancedGroup.getRandomGroup();
                    }


                    if (!MathUtils.isInteger(args[3])) {
                        Lang.sendMessage(sender, messages[148], messages[135]+args[3]);
                        return;
                    }
                    int amount = Integer.parseInt(args[3]);
                    // a group without enchantments gives no book, and is answered like a missing group below
                    ItemStack book = Objects.requireNonNull(RightClickBook.create(group));
                    // The same book ItemStack is handed over amount times.
                    for (int x = 0; x < amount; x++) {
                        AManager.giveItem(p, book);
                    }
                    Lang.sendMessage(sender,
                            messages[38],
                            messages[257]+p.getName(),
                            messages[100]+amount,
                            messages[104]+group.getName(),
                            messages[279]+group.getDisplayName());
                }
            } catch (NullPointerException e) {
                // The catch covers the whole block, not just requireNonNull. Any
                // NullPointerException inside leads to this group-listing reply and a printed
                // stack trace.
                sender.sendMessage(color(messages[45]));
                sender.sendMessage(color(messages[83]));
                sender.sendMessage(color(messages[58]+(AEAPI.getGroups() + "").replace("[", "").replace("]", "")));
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads args[1] as the player, args[2] as the enchantment and args[3] as the level without
     * checking the count, so fewer than four arguments throw ArrayIndexOutOfBoundsException. It
     * uses the same permission entry as giveRightClickBook and passes the rolled chances in the
     * same order as giveBookWithRandomChances.
     */
    public static void giveRandomBook(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[116])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }


        String playerName = args[1];
        String enchant = args[2].toLowerCase(Locale.ROOT);
        String level = args[3];

        Player p = Bukkit.getPlayer(playerName);
        if (p == null || !p.isOnline()) {
            Lang.sendMessage(sender, messages[217]);
            return;
        }
        if (!AEnchants.getEnchants().contains(enchant)) {
            Lang.sendMessage(sender, messages[227], messages[182]+enchant);
            return;
        }
        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(enchant);
        if (!advancedEnchantment.isEnabled()) {
            Lang.sendMessage(sender, messages[227], messages[182]+enchant);
            return;
        }
        if (!MathUtils.isInteger(level)) {
            Lang.sendMessage(sender, messages[148], messages[135]+args[3]);
            return;
        }
        int intLevel = Integer.parseInt(level);
        // Valid levels are 1 to getLevels(). Any other level gets the reply listing the valid
        // levels.
        if (intLevel <= advancedEnchantment.getLevels() && intLevel > 0) {
            int[] enchAndSuccess = RandomChances.generate();
            ItemStack book = BookMaker.createABook(new APloppableEnchantment(enchAndSuccess[1], enchAndSuccess[0], advancedEnchantment, intLevel, p));
            AManager.giveItem(p, book);
            Lang.sendMessage(sender, messages[284], messages[182]+enchant, messages[24]+intLevel, messages[257]+playerName);
        } else {
            Lang.sendMessage(sender, messages[189], messages[145]+getLevels(advancedEnchantment));
        }
    }

    /**
     * This builds a book for a random group with a level drawn uniformly from getLevelList(), and
     * no owning player, or answers null when that group has no enchantments. An empty level list
     * makes nextInt(0) throw IllegalArgumentException.
     */
    public static ItemStack getRandomBook() {
        AdvancedGroup advancedGroup = AdvancedGroup.getRandomGroup();

        AdvancedEnchantment advancedEnchantment = AEnchants.getRandomEnchant(advancedGroup);
        if (advancedEnchantment == null) return null;
        int[] enchAndSuccess = RandomChances.generate();
        return BookMaker.createABook(
                new APloppableEnchantment(
                        enchAndSuccess[1],
                        enchAndSuccess[0],
                        advancedEnchantment,
                        advancedEnchantment.getLevelList().get(
                                ThreadLocalRandom.current().nextInt(
                                        advancedEnchantment.getLevelList().size()
                                )
                        ),
                        null));
    }

    /**
     * Builds a book the same way as getRandomBook, except that the group comes from
     * AdvancedGroup.getRandomGroupExcluded(advancedGroups). It answers null when that group yields
     * no enchantment, and the book has no owning player.
     */
    public static ItemStack getRandomBookExcluded(Collection<AdvancedGroup> advancedGroups) {
        AdvancedGroup advancedGroup = AdvancedGroup.getRandomGroupExcluded(advancedGroups);

        AdvancedEnchantment advancedEnchantment = AEnchants.getRandomEnchant(advancedGroup);
        if (advancedEnchantment == null) return null;
        int[] enchAndSuccess = RandomChances.generate();
        return BookMaker.createABook(
                new APloppableEnchantment(
                        enchAndSuccess[1],
                        enchAndSuccess[0],
                        advancedEnchantment,
                        advancedEnchantment.getLevelList().get(
                                ThreadLocalRandom.current().nextInt(
                                        advancedEnchantment.getLevelList().size()
                                )
                        ),
                        null));
    }

    /**
     * Runs reload(), rereads the sets, then sorts each reported change into loaded (value true) or
     * unloaded (value false). The elapsed milliseconds it reports cover both reload() and
     * readSets.
     */
    public static void reload(@NotNull CommandSender sender) {
        boolean reloading = isReloading();
        if (!sender.hasPermission(messages[85])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        long startReload = System.currentTimeMillis();
        Map<String, Boolean> changed = reload();
        Core.getSetsManager().readSets();

        List<String> unloaded = new ArrayList<>();
        List<String> loaded = new ArrayList<>();

        // HashMap iteration order sets the list order. When reloading is false, the first entry
        // goes into both lists or into unloaded only, and then the loop stops.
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

        // Each non-empty list adds one part to the message, with its names joined by entry 50.
        FancyMessage message = new FancyMessage("");
        if (!loaded.isEmpty()) {
            message.then(messages[214] + String.join(messages[50], loaded));
        }

        if (!unloaded.isEmpty()) {
            message.then(messages[128] + String.join(messages[50], unloaded));
        }

        // When nothing changed, lastChangedMessage keeps the previous report.
        if (!loaded.isEmpty() || !unloaded.isEmpty()) {
            lastChangedMessage = message;
        }

        sender.sendMessage(messages[167]);
        sender.sendMessage(color(messages[191] + (System.currentTimeMillis() - startReload) + messages[202]));
        // Example with reloading true: one added and one removed enchantment give lists of one
        // each, so the combined line is sent and the method returns before the two single-list
        // lines. All three lines, when clicked, run the command in entry 60.
        if (!unloaded.isEmpty() && !loaded.isEmpty()) {
            new FancyMessage(messages[237] + numberToEnglish(loaded.size()) + messages[196] + numberToEnglish(unloaded.size()) + messages[163])
                    .command(messages[60])
                    .send(sender);

            if (reloading) return;
        }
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
     * Gives the capitalised spelling of a number. reload(sender) uses this helper for the combined
     * line and the same expression inline for the other two.
     */
    private static String numberToEnglish(int number) {
        return StringUtils.capitalize(NumberToEnglish.convert(number));
    }

    /**
     * Sends lastChangedMessage, which starts as the table message and afterwards holds the last
     * reload report that had changes.
     */
    public static void lastChanged(@NotNull CommandSender sender) {
        if (!sender.hasPermission(messages[65])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        lastChangedMessage.send(sender);
    }

    /**
     * Expects args[1] as the player and args[2] as an amount from 1 to 64 inclusive. The amount
     * goes to TinkererItems.getOutputItem, and the single resulting stack is given once.
     */
    public static void giveTinkererItem(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[30])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        if (args.length < 3) {
            Lang.sendMessage(sender, messages[33], messages[123]);
            return;
        }
        Player player = Bukkit.getPlayer(args[1]);
        if (player == null || !player.isOnline()) {
            Lang.sendMessage(sender, messages[217], messages[257] + args[1]);
            return;
        }
        if (!MathUtils.isInteger(args[2])) {
            Lang.sendMessage(sender, messages[148], messages[135] + args[2]);
            return;
        }
        int amount = AManager.parseInt(args[2]);
        if (amount < 1 || amount > 64) {
            Lang.sendMessage(sender, messages[244], messages[100] + amount);
            return;
        }
        AManager.giveItem(player, TinkererItems.getOutputItem(player, amount));
        Lang.sendMessage(sender, messages[289], messages[257] + player.getName(), messages[100] + amount);
    }

    /**
     * With no argument, page 1 opens. A numeric args[1] must be 1 or more and opens that page, and
     * with active false the method stops there. A non-numeric args[1] opens page 1 with that text
     * as an extra argument. With active true, the numeric path goes on to that call as well.
     */
    public static void openAdminInventory(@NotNull Player player, String[] args) {
        boolean active = isActive();
        if (!player.hasPermission(messages[222])) {
            Lang.sendMessage(player, messages[278]);
            return;
        }

        if (args.length > 1) {
            if (MathUtils.isInteger(args[1])) {
                int page = AManager.parseInt(args[1]);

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

    /**
     * Sends the plugin version and the CheckAPI.trenchOptimization value, with no permission
     * check.
     */
    public static void sendPluginInfo(@NotNull CommandSender sender) {
        sender.sendMessage(color((messages[134]) + Core.getPluginVersion()));
        sender.sendMessage(color((messages[192]) + CheckAPI.trenchOptimization));
    }

    /**
     * Has no permission check. args[1] is lowercased, must name a custom enchantment, and fills
     * the info template with the path, the maximum level through DecimalToRoman, the description,
     * the applies and applies-to values, the group color and the group name.
     */
    public static void sendInfoAboutEnchantment(CommandSender sender, String @NotNull [] args) {
        String error = messages[71];
        if (args.length < 2) {
            Lang.sendMessage(sender, messages[33], messages[88] + error);
            return;
        }

        String firstArg = args[1].toLowerCase(Locale.ROOT);
        if (!LocalAPI.isEnchantment(firstArg)) {
            Lang.sendMessage(sender, messages[227], messages[182] + firstArg);
            return;
        }

        AdvancedEnchantment ae = LocalAPI.getEnchantmentFromName(firstArg);

        Lang.sendMessage(sender, messages[138],
                messages[182] + ae.getPath(),
                messages[53] + DecimalToRoman.toRoman(ae.getLevels()),
                messages[209] + ae.getDescription(),
                messages[37] + ae.getApplies(),
                messages[199] + ae.getAppliesTo(),
                messages[132] + ae.getGroup().getColor(),
                messages[104] + ae.getGroup().getName());
    }

    /**
     * Players need entry 99 to see this page. It shows a clickable header, fourteen entries that
     * each put a command into chat through suggest and show a tooltip of three or four lines, a
     * few plain lines, and the header again as a footer. With active false the method returns
     * there, so only non-players get the five plain lines at the end.
     */
    public static void sendHelp(CommandSender sender) {
        boolean active = isActive();
        if (sender instanceof Player) {
            Player player = ((Player) sender);
            if (!player.hasPermission(messages[99])) {
                Lang.sendMessage(player, messages[278]);
                return;
            }
            player.sendMessage(" ");
            // In the header, the first part runs the command in entry 98. The version part shows
            // the plugin and server versions in its tooltip, and the last part runs entry 133.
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

    /**
     * Second help page, laid out like sendHelp with fifteen entries. Several entries suggest the
     * same strings the handlers show as usage: entry 213 from giveDust, 234 from
     * giveBookWithRandomChances, 266 from givePlayerGKit and 172 from giveRightClickBook. With
     * reloading true, players stop after the footer, while non-players always get the four plain
     * lines.
     */
    public static void sendHelp2(CommandSender sender) {
        boolean reloading = isReloading();
        if (sender instanceof Player) {
            Player player = ((Player) sender);
            if (!player.hasPermission(messages[99])) {
                Lang.sendMessage(player, messages[278]);
                return;
            }
            player.sendMessage(" ");
            // This header differs from the first page's header only in entry 151 for the middle
            // part and entry 29 as the last click command.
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

    /**
     * Clears the enchantments, reloads each configuration file and rebuilds the handlers that
     * depend on them, then compares enchantment names before and after. The map holds false for
     * each name that vanished and true for each new one, and names present in both are left out.
     * For example, before [a, b] and after [b, c] give {a=false, c=true}.
     */
    @NotNull
    public static Map<String, Boolean> reload() {
        boolean reloading = MCI.isReloading();
        // The snapshot is taken with clone() before clear(), and the comparison below relies on it
        // keeping the old names.
        List enchantsBefore = (List<String>) AEnchants.getEnchants().clone();
        AEnchants.clear();

        Core.getInstance().reloadConfig();
        AECooldown.reload();
        // The language comes from the config key in entry 203, falling back to entry 157.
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
        ETableHandler.getTableHandler().reload();
        ETableHandler.getTableHandler().init();
        new UserEnchantmentsHandler();
        TinkererInventory.init();

        // Switches gkits on or off from the boolean at the key in entry 141 of the gkits file.
        GKits.setStatus(YamlFile.GKITS.getBoolean(messages[141]));

        // The new StatTrak and UserEnchantmentsHandler instances are not kept, so only what their
        // constructors do takes effect.
        new StatTrak();
        Core.setWhiteScroll(YamlFile.CONFIG.getString(messages[66], messages[73]));

        List enchantsAfter = (List<String>) AEnchants.getEnchants().clone();
        HashMap<String, Boolean> changes = new HashMap<String, Boolean>();

        boolean boolean_ = false;
        boolean checked = false;
        Iterator iterator = enchantsBefore.iterator();
        // Enchantments that existed before the reload but are gone now
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            boolean_ = enchantsAfter.contains(name);
            // When reloading is false, the first loop stops at its first name with checked set,
            // and the second loop returns at its first name, so no change is recorded.
            if (!reloading) {
                checked = true;
                break;
            }
            if (!boolean_) {
                changes.put(name, false);
            }
            // While reloading, continue skips AdvancedEffect.setFlags.
            if (reloading) {
                continue;
            }
            AdvancedEffect.setFlags(new int[4]);
        }
        // After a full first pass checked is still false, so the second loop walks the new list
        // looking for names missing from the old one.
        if (!checked) {
            iterator = enchantsAfter.iterator();
            boolean_ = iterator.hasNext();
        }
        // Enchantments that are new after the reload
        while (boolean_) {
            String name = (String) iterator.next();
            if (!reloading) {
                return changes;
            }
            if (!enchantsBefore.contains(name)) {
                changes.put(name, true);
            }
            boolean_ = iterator.hasNext();
        }

        // Rebuilt last, once the new enchantment list is in place, on the path that finishes both
        // loops.
        new AlchemistInventory();
        return changes;
    }

    /**
     * Console senders get the count and every name on one line, with brackets removed and commas
     * replaced by entry 233. Players get one page of up to 15 clickable entries sorted by rarity,
     * between a header and a footer.
     */
    public static void sendList(@NotNull CommandSender commandSender, int page) {
        boolean notReloading = MCI.isNotReloading();
        if (! commandSender.hasPermission(messages[265])) {
            Lang.sendMessage(commandSender, messages[278]);
            return;
        }
        if (! (commandSender instanceof Player)) {
            commandSender.sendMessage(MCI.color(messages[211] + AEnchants.getEnchants().size() + ")"));
            commandSender.sendMessage(MCI.color((messages[219] + AEnchants.getEnchants() + "").replace("[", "").replace("]", "").replace(",", messages[233])));
            return;
        }
        // The copy is sorted below, leaving the AEnchants list in its own order. Clamp example: 31
        // enchantments give (31 + 14) / 15 = 3 pages, so a request for page 5 becomes 3, and an
        // empty list still allows page 1.
        List enchantments = new ArrayList<>(AEnchants.getEnchantTypeList());
        // Pages run from 1 to the last non-empty page (at least 1), so an out-of-range request is
        // pulled back to the nearest end.
        page = MathUtils.clamp(page, 1, Math.max(1, (enchantments.size() + 14) / LIST_ENCHANTS_PER_PAGE));
        commandSender.sendMessage(" ");
        // The header links to the pages page-1 and page+1. A link to page 0 or past the end still works
        // because the clamp above corrects the page on the next call.
        FancyMessage fancyMessage = new FancyMessage(messages[61]).command(messages[242] + (page - 1)).then(messages[62]).then(messages[280] + page + messages[270]).then(messages[107]).then(messages[210]).command(messages[242] + (page + 1));
        fancyMessage.send(commandSender);
        // The sort runs after the header is sent but before any index is read, so positions follow
        // AEAPI.compareRarity on the paths.
        enchantments.sort((enchantment1, enchantment2) -> AEAPI.compareRarity(((AdvancedEnchantment) enchantment1).getPath(), ((AdvancedEnchantment) enchantment2).getPath()));
        // A page covers indexes (page-1)*15 to 15*page-1. For example, page 2 covers indexes 15 to 29 and
        // shows them as 16 to 30.
        int index = (page - 1) * LIST_ENCHANTS_PER_PAGE;
        while (index < LIST_ENCHANTS_PER_PAGE * page) {
            // When reloading is false, the method returns here before the first entry and sends no
            // footer. While reloading, the loop runs to the end of the page or the end of the
            // list.
            if (notReloading || index < 0) {
                return;
            }
            if (enchantments.size() <= index) {
                break;
            }
            AdvancedEnchantment advancedEnchantment = (AdvancedEnchantment) enchantments.get(index);
            // Each entry shows its 1-based position, the group color and the capitalised path.
            // Clicking it runs entry 56 followed by the path.
            new FancyMessage(messages[26] + (index + 1) + messages[68] + advancedEnchantment.getGroup().getColor() + StringUtils.capitalize(advancedEnchantment.getPath())).command(messages[56] + advancedEnchantment.getPath()).send(commandSender);
            ++index;
            if (notReloading) break;
        }

        // The footer repeats the header, with the same previous and next links.
        fancyMessage.send(commandSender);
    }

    @NotNull
    private static String getLevels(@NotNull AdvancedEnchantment advancedEnchantment) {
        // Drops the first and last chars of the list's text, so a list such as [1, 2, 3] becomes
        // "1, 2, 3" for the invalid-level replies.
        String levels = advancedEnchantment.getLevelList() + "";
        return levels.substring(1, levels.length() - 1);
    }

    /**
     * Without entry 222 it returns silently instead of sending the refusal; otherwise it sends one
     * colored message.
     */
    public static void convertEffects(CommandSender commandSender) {
        if (! commandSender.hasPermission(messages[222])) {
            return;
        }
        commandSender.sendMessage(MCI.color(messages[158]));
    }

    /**
     * Needs entry 276, one of the two permissions enchant accepts. Removes the named custom
     * enchantment from the held item and writes the item back through setItemStackHandByVersion.
     * Unlike enchant, it sends no reply on success and does not notify the hold-item trigger.
     */
    public static void unEnchant(@NotNull Player player, String[] args) {
        if (! player.hasPermission(messages[276])) {
            Lang.sendMessage(player, messages[278]);
            return;
        }
        String usage = messages[165];
        if (args.length < 2) {
            Lang.sendMessage(player, messages[33], messages[88] + usage);
            return;
        }
        if (! LocalAPI.isEnchantment(args[1].toLowerCase(Locale.ROOT))) {
            Lang.sendMessage(player, messages[227], messages[182] + args[1]);
            return;
        }
        AdvancedEnchantment advancedEnchantment = AEnchants.matchEnchant(args[1].toLowerCase(Locale.ROOT));
        ItemStack itemStack = AManager.getItemStackHandByVersion(player, true);
        if (! AManager.isValid(itemStack)) {
            Lang.sendMessage(player, messages[153]);
            return;
        }
        itemStack = AEAPI.removeEnchantment(itemStack, advancedEnchantment.getPath());
        AManager.setItemStackHandByVersion(player, itemStack, true);
    }

    private static Exception checkException(Exception exception) {
        return exception;
    }

    /**
     * Public setter. The static initializer calls it with true before decoding.
     */
    public static void setReloading(boolean reloading) {
        MCI.reloading = reloading;
    }

    public static boolean isReloading() {
        return reloading;
    }

    /**
     * Negation of isReloading, used by sendList.
     */
    public static boolean isNotReloading() {
        return ! MCI.isReloading();
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean earlyExitFlag() {
        return earlyExit;
    }

    public static boolean shortcutFlag() {
        return shortcut;
    }

    /**
     * Turns a chunk into a char array for decodeString to change in place. A one-char chunk is
     * first XORed with 92, so its char gets two XOR passes, while longer chunks pass through
     * unchanged.
     */
    private static char[] toXorChars(String s) {
    	char[] c = s.toCharArray();
    	
    	if (c.length < 2) {
    	    c[0] = (char) (c[0] ^ 92);
    	}
    	return c;
    }

    // XORs each char with the key and a repeating 7-value mask
    private static String decodeString(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            // The mask depends on n % 7: for n = 8, 8 % 7 is 1, so that char is XORed with key ^
            // 98. XOR is its own inverse, so running the same key at the same position over a
            // result restores the input.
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
        // intern() returns the canonical String instance for the decoded text, so equal table
        // entries share one object.
        return new String(chars).intern();
    }
}
