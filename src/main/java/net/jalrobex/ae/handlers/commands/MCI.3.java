package net.jalrobex.ae.handlers.commands;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.api.AEAPI;
import net.jalrobex.ae.api.SoulGemGiveEvent;
import net.jalrobex.ae.enchanthandler.enchantments.AEnchants;
import net.jalrobex.ae.enchanthandler.enchantments.APloppableEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedEnchantment;
import net.jalrobex.ae.enchanthandler.enchantments.AdvancedGroup;
import net.jalrobex.ae.enchanthandler.enchantments.books.BookMaker;
import net.jalrobex.ae.enchanthandler.enchantments.books.RandomChances;
import net.jalrobex.ae.features.enchanter.RightClickBook;
import net.jalrobex.ae.features.orbs.Orb;
import net.jalrobex.ae.features.souls.SoulGem;
import net.jalrobex.ae.features.souls.SoulTracker;
import net.jalrobex.ae.features.tinkerer.TinkererItems;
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
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.MathUtils;
import net.jalrobex.ae.utils.lang.Lang;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class MCI {
    private static final String[] messages;

    public static void giveItem(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[102])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }
        String help = messages[31];
        // The first four arguments are required: args[1] is the player, args[2] the item type and
        // args[3] the amount. Anything past that is read per type.
        if (args.length < 4) {
            Lang.sendMessage(sender, messages[33], messages[88]+help);
            sender.sendMessage(messages[27]);
            return;
        }

        // This is parsed before the type is known, so every group-based branch below shares it.
        // Those branches still validate args[4] themselves through isAGroup.
        AdvancedGroup advancedGroup = null;
        if (args.length > 4) {
            advancedGroup = AdvancedGroup.matchGroup(args[4]);

        }

        Player p = Bukkit.getPlayer(args[1]);

        if (p == null) {
            Lang.sendMessage(sender, messages[217], messages[257]+args[1]);
            return;
        }

        ItemStack i = null;
        String type = args[2];
        ItemLoader itemHandler = Core.getInstance().getItemHandler();

        // A non-numeric amount throws NumberFormatException out of this method. Zero or a negative
        // amount gives nothing, because the give loop below never runs.
        int amount = Integer.parseInt(args[3].replaceAll(messages[51], ""));
        if (type.equalsIgnoreCase(messages[64])) {
            help = messages[120];
            if (args.length < 7) {
                Lang.sendMessage(sender, messages[33], messages[88]+help);
                sender.sendMessage(color(messages[250]));
                return;
            }
            i = Orb.getOrb(args[4], Integer.parseInt(args[5]), Integer.parseInt(args[6]));

        } else if (type.equalsIgnoreCase(messages[22])) {
            i = SoulTracker.make();

        } else if (type.equalsIgnoreCase(messages[239])) {
            i = WhiteScroll.make();

        } else if (type.equalsIgnoreCase(messages[215])) {
            i = HolyWhiteScroll.get(1);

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
                int min = Integer.parseInt(split[0]);
                int max = Integer.parseInt(split[1]);
                if(min != max) {
                    level = ThreadLocalRandom.current().nextInt(min, max + 1);
                }
            } catch (Exception e1) {
                level = Integer.parseInt(args[4]);
            }

            i = OtherItems.BlackScroll(level);
        } else if (type.equalsIgnoreCase(messages[23])) {
            i = TinkererItems.mysteryDust();
        } else if (type.equalsIgnoreCase(messages[220])) {
            i = itemHandler.getItem(RenameTag.class).build();
        } else if (type.equalsIgnoreCase(messages[111])) {

            // The argument count must be checked before isAGroup reads args[4]. Otherwise a short
            // command would throw ArrayIndexOutOfBoundsException.
            if ( !canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            i = OtherItems.RandomizationScroll(advancedGroup);

        } else if (type.equalsIgnoreCase(messages[200])) {
            if ( !canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            i = TinkererItems.magicDust(advancedGroup);

        } else if (type.equalsIgnoreCase(messages[143])) {
            if (!canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            i = TinkererItems.secretDust(advancedGroup);

        } else if (type.equalsIgnoreCase(messages[74])) {
            if (!canUse(sender, args, 5, messages[89]))
                return;
            if (!isAGroup(sender, args[4]))
                return;

            i = itemHandler.getItem(SlotIncreaser.class).buildFor(AdvancedGroup.matchGroup(args[4]));

        } else if (type.equalsIgnoreCase(messages[204])) {
            BlockTrack blockTracker = itemHandler.getItem(BlockTrack.class);
            if (args.length >= 5) {
                i = blockTracker.buildWithPresentAmount(Integer.parseInt(args[4].replaceAll(messages[51], "")));
            } else {
                i = blockTracker.build();
            }

        } else if (type.equalsIgnoreCase(messages[277])) {
            if (args.length >= 5) {
                i = StatTrak.getWithPresentAmount(Integer.parseInt(args[4].replaceAll(messages[51], "")));
            } else {
                i = StatTrak.get();
            }

        } else if (type.equalsIgnoreCase(messages[52])) {
            i = itemHandler.getItem(MobTracker.class).build();

        } else if (type.equalsIgnoreCase(messages[161])) {
            i = itemHandler.getItem(TransmogScroll.class).build();

        } else if (type.equalsIgnoreCase(messages[57])) {
            if (!canUse(sender, args, 5, messages[180]))
                return;

            // Listeners of SoulGemGiveEvent can replace the gem before it is handed out. A
            // listener that sets the item to null sends the sender to the usage message below.
            ItemStack gem = SoulGem.getGem(Integer.parseInt(args[4]));
            SoulGemGiveEvent event = new SoulGemGiveEvent(p, gem);
            Bukkit.getPluginManager().callEvent(event);
            i = event.getItem();
        }

        // An unknown type, or a branch that produced no item, ends here with the usage text.
        if (i == null) {
            Lang.sendMessage(sender, messages[33], messages[88]+help);
            sender.sendMessage(messages[27]);
            return;
        }

        // Each unit is given through a separate call with the same ItemStack.
        for (int x = 0; x < amount; x++) {
            AManager.giveItem(p, i);
        }
        Lang.sendMessage(sender, messages[285], messages[100]+amount, messages[75]+i.getItemMeta().getDisplayName(), messages[257]+p.getName());
    }

    /**
     * The argument count is the only check made here. The last parameter is just appended to the
     * text that is sent.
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
     * The input is uppercased with Locale.ROOT, so only a group whose registered name is fully
     * uppercase can match exactly. A match that differs only in case is rejected with a
     * suggestion, and no match at all lists every group with the brackets stripped.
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
                    // With "*" this match is discarded and a random group is used instead.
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
                    ItemStack i = RightClickBook.create(group);
                    for (int x = 0; x < amount; x++) {
                        AManager.giveItem(p, i);
                    }
                    Lang.sendMessage(sender,
                            messages[38],
                            messages[257]+p.getName(),
                            messages[100]+amount,
                            messages[104]+group.getName(),
                            messages[279]+group.getDisplayName());
                }
            } catch (NullPointerException e) {
                sender.sendMessage(color(messages[45]));
                sender.sendMessage(color(messages[83]));
                sender.sendMessage(color(messages[58]+(AEAPI.getGroups() + "").replace("[", "").replace("]", "")));
                e.printStackTrace();
            }
        }
    }

    public static void giveRandomBook(@NotNull CommandSender sender, String[] args) {
        if (!sender.hasPermission(messages[116])) {
            Lang.sendMessage(sender, messages[278]);
            return;
        }


        String player = args[1];
        // The enchant name is lowercased with Locale.ROOT before the lookup, so the name check
        // does not depend on case.
        String enchant = args[2].toLowerCase(Locale.ROOT);
        String level = args[3];

        Player p = Bukkit.getPlayer(player);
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
        // The level must lie in 1..getLevels(). For a 3-level enchant, "3" is accepted while "0"
        // and "4" get the level range message.
        if (intLevel <= advancedEnchantment.getLevels() && intLevel > 0) {
            // Index 1 of the generated pair is passed first and index 0 second. Keep this order if
            // either side changes.
            int[] enchAndSuccess = RandomChances.generate();
            ItemStack i = BookMaker.createABook(new APloppableEnchantment(enchAndSuccess[1], enchAndSuccess[0], advancedEnchantment, intLevel, p));
            AManager.giveItem(p, i);
            Lang.sendMessage(sender, messages[284], messages[182]+enchant, messages[24]+intLevel, messages[257]+player);
        } else {
            Lang.sendMessage(sender, messages[189], messages[145]+getLevels(advancedEnchantment));
        }
    }

    /**
     * This builds a book for a random group with a level drawn uniformly from getLevelList(), and
     * no owning player. An empty level list makes nextInt(0) throw IllegalArgumentException.
     */
    public static ItemStack getRandomBook() {
        AdvancedGroup advancedGroup = AdvancedGroup.getRandomGroup();

        AdvancedEnchantment advancedEnchantment = AEnchants.getRandomEnchant(advancedGroup);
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
     * Same as getRandomBook, but the group is drawn from those not in the given collection.
     */
    public static ItemStack getRandomBookExcluded(Collection<AdvancedGroup> advancedGroups) {
        AdvancedGroup advancedGroup = AdvancedGroup.getRandomGroupExcluded(advancedGroups);

        AdvancedEnchantment advancedEnchantment = AEnchants.getRandomEnchant(advancedGroup);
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
}
