/*
 * Registers a Bukkit command that gives armor sets, single set pieces and weapons to online
 * players, lists the known sets and weapons, and offers tab completion for each subcommand. All
 * literal text, including the command name, aliases, permission and message keys, comes from the
 * static STRINGS table, which is filled once in the static block before any constructor runs. The
 * static state value links the static block, getLimit, the constructor, tabComplete and
 * getOnlinePlayerNames. Set and weapon lookups go through Core's sets manager and weapon handler,
 * and items go out through AManager.giveItem.
 */
package net.jalrobex.ae.features.sets.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.features.sets.enums.SetPiece;
import net.jalrobex.ae.features.sets.instances.ArmorSet;
import net.jalrobex.ae.features.weapons.AdvancedWeapon;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.utils.AManager;
import net.jalrobex.ae.utils.fanciful.FancyMessage;
import net.jalrobex.ae.utils.lang.Lang;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;
import org.jetbrains.annotations.NotNull;

public class SetsCommand extends BukkitCommand {
    /**
     * Sorted first-argument completions, built on the first single-argument tab request and reused
     * on every later one.
     */
    private List<String> noArgsList = null;
    /**
     * Shared by all instances; the static block sets it to 51 and tabComplete may overwrite it,
     * and getLimit reads it.
     */
    private static int state;
    private static final String[] STRINGS;

    // Decodes the string table used by this command
    static {
        // The array has room for 43 entries and count is the next free slot; each chunk that is
        // read fills one slot.
        String[] decoded = new String[43];
        int count = 0;
        setState(51);
        String packed = "";
        int length = ""
                .length();
        // The char value of chunkLength is the length of the next chunk; after each chunk the char
        // at the new position gives the following length.
        char chunkLength = 'T';
        int pos = -1;
        // The first string is read with key 94; once it runs out, the loop moves to a second
        // string with key 124 and a chunk length of 8, and STRINGS is assigned only when that
        // second string runs out too.
        outer: while (true) {
            int key = 94;
            pos++;
            // pos was just moved past the length char, so the chunk starts right after it.
            String chunk = packed.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, unpack(chunk));
                // A pass of -1 means the first string is being read; 0 means the second.
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        // Assigned only here, at the end of the second string, which satisfies the
                        // rule that the final static field is set exactly once.
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\b';
                        pos = -1;
                        break;
                }
                // Both branches arrive here to read the next chunk of the second string, skipping
                // its length char first.
                key = 124;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Returns 60 only when state is 0; any other state gives 0.
     */
    public static int getLimit() {
        return 0 != SetsCommand.getState() ? 0 : 60;
    }


    /**
     * Name, description, usage and aliases all come from STRINGS, so the static block must have
     * finished before this runs.
     */
    public SetsCommand() {
        super(STRINGS[4]);
        int i = SetsCommand.getState();
        setDescription(STRINGS[24]);
        setUsage(STRINGS[9]);
        setAliases(
                Arrays.asList(new String[]{STRINGS[1], STRINGS[4]}));
        // The flags array is given to AdvancedEffect only when state is 0 at construction time.
        if (i == 0) {
            AdvancedEffect.setFlags(new int[3]);
        }
    }

    @Override
    public boolean execute(@NotNull CommandSender sender, @NotNull String label, String[] args) {
        // The permission check runs before the argument checks, so a sender without it gets only
        // that one message.
        if (!sender.hasPermission(STRINGS[3])) {
            Lang.sendMessage(sender, STRINGS[10]);
            return true;
        }
        if (args.length == 0) {
            sender.sendMessage("");
            sender.sendMessage(this.color(STRINGS[16]));
            sender.sendMessage("");
            sender.sendMessage(this.color(STRINGS[14]));
            // Players get a line with a hover tooltip; other senders such as the console get a
            // plain colored line instead.
            if (sender instanceof Player) {
                new FancyMessage(this.color(STRINGS[32])).tooltip(STRINGS[13], STRINGS[34]).send((Player) sender);
            } else {
                sender.sendMessage(this.color(STRINGS[0]));
            }
            sender.sendMessage(this.color(STRINGS[31]));
            sender.sendMessage(this.color(STRINGS[20]));
            sender.sendMessage(this.color(STRINGS[21]));
            sender.sendMessage("");
            return true;
        }
        // Subcommands are matched against the lowercased first argument, so any case the user
        // types is accepted.
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (sub.equals(STRINGS[28])) {
            if (args.length < 3) {
                Lang.sendMessage(sender, STRINGS[40]);
                return true;
            }
            String targetName = args[1];
            String setName = args[2];
            Player target = Bukkit.getPlayer(targetName);
            ArmorSet set = Core.getSetsManager().getSet(setName);
            // Both lookups run first, but the player check comes first, so when both are missing
            // only the player message is sent.
            if (target == null) {
                Lang.sendMessage(sender, STRINGS[12]);
                return true;
            }
            if (set == null) {
                Lang.sendMessage(sender, STRINGS[22]);
                return true;
            }
            // Gives one item for each SetPiece constant, so a set always hands out its full piece
            // list in enum order.
            for (SetPiece piece : SetPiece.values()) {
                AManager.giveItem(target, set.getItem(piece));
            }
            Lang.sendMessage(sender, STRINGS[33],
                    STRINGS[18] + set.getSetName(),
                    STRINGS[15] + target.getName());
            return true;

        }
        if (sub.equals(STRINGS[25])) {
            if (args.length < 4) {
                Lang.sendMessage(sender, STRINGS[40]);
                return true;
            }
            String targetName = args[1];
            String setName = args[2];
            String pieceName = args[3];
            Player target = Bukkit.getPlayer(targetName);
            ArmorSet set = Core.getSetsManager().getSet(setName);
            SetPiece piece;
            // valueOf matches the exact constant name and is case-sensitive, so the piece argument
            // must be typed as the enum name.
            try {
                piece = SetPiece.valueOf(pieceName);
            } catch (IllegalArgumentException e) {
                StringBuilder stringBuilder = new StringBuilder();
                // Builds the list of valid names, with the separator appended after each one,
                // including the last.
                Arrays.stream(SetPiece.values()).forEach(pc -> stringBuilder.append(pc.name()).append(STRINGS[5]));
                Lang.sendMessage(sender, STRINGS[27], STRINGS[29] + stringBuilder);
                return true;
            }
            // A bad piece name is reported before the player and set checks, so it wins even when
            // those are also wrong.
            if (target == null) {
                Lang.sendMessage(sender, STRINGS[12]);
                return true;
            }
            if (set == null) {
                Lang.sendMessage(sender, STRINGS[22]);
                return true;
            }
            AManager.giveItem(target, set.getItem(piece));
            Lang.sendMessage(sender, STRINGS[8],
                    STRINGS[41] + StringUtils.capitalize(piece.name()),
                    STRINGS[18] + set.getSetName(),
                    STRINGS[15] + target.getName());
            return true;

        }
        if (sub.equals(STRINGS[39])) {
            if (args.length < 3) {
                Lang.sendMessage(sender, STRINGS[40]);
                return true;
            }
            String targetName = args[1];
            String weaponName = args[2];
            Player target = Bukkit.getPlayer(targetName);
            AdvancedWeapon weapon = Core.getWeaponHandler().getWeapon(weaponName);
            if (target == null) {
                Lang.sendMessage(sender, STRINGS[12]);
                return true;
            }
            if (weapon == null) {
                Lang.sendMessage(sender, STRINGS[11]);
                return true;
            }
            AManager.giveItem(target, weapon.getItem());
            Lang.sendMessage(sender, STRINGS[42],
                    STRINGS[7] + weapon.getWeaponName(),
                    STRINGS[15] + target.getName());
            return true;

        }
        // Sends a header with the count, then one line per weapon name in the order the handler
        // returns them.
        if (sub.equals(STRINGS[2])) {
            Lang.sendMessage(sender, STRINGS[36], STRINGS[30] + Core.getWeaponHandler().getWeapons().size());
            for (String weapon : Core.getWeaponHandler().getWeapons()) {
                Lang.sendMessage(sender, STRINGS[37], STRINGS[7] + weapon);
            }
            return true;

        }
        if (sub.equals(STRINGS[35])) {
            Lang.sendMessage(sender, STRINGS[6], STRINGS[30] + Core.getSetsManager().getSets().size());
            for (String set : Core.getSetsManager().getSets()) {
                Lang.sendMessage(sender, STRINGS[17], STRINGS[18] + set);
            }
            return true;

        }

        // Any first argument that matches no subcommand ends here.
        Lang.sendMessage(sender, STRINGS[19]);
        return true;
    }

    @NotNull
    @Override
    public List<String> tabComplete(@NotNull CommandSender sender, @NotNull String alias, @NotNull String[] args) {
        // Read at the start so the state update at the end depends on the limit seen at entry;
        // with state 51, i is 0 and state becomes 1.
        int i = SetsCommand.getLimit();
        List<String> completions = new ArrayList<>();
        if (args.length == 1) {
            // The list is built only once; later calls match against the cached copy.
            if (this.noArgsList == null) {
                completions.add(STRINGS[28]);
                completions.add(STRINGS[25]);
                completions.add(STRINGS[39]);
                completions.add(STRINGS[35]);
                completions.add(STRINGS[2]);
                completions.add(STRINGS[38]);
                completions.add(STRINGS[23]);
                Collections.sort(completions);

                this.noArgsList = new ArrayList<>(completions);
            }
            // copyPartialMatches adds every entry that starts with the typed text, ignoring case,
            // to completions and returns that same list.
            return StringUtil.copyPartialMatches(args[0], this.noArgsList, completions);
        }

        List<String> list = new ArrayList<>();
        String sub = args[0].toLowerCase(Locale.ROOT);
        if (sub.equals(STRINGS[28]) || sub.equals(STRINGS[25])) {
            if (args.length == 2) {
                list.addAll(this.getOnlinePlayerNames());
            } else if (args.length == 3) {
                list.addAll(Core.getSetsManager().getSets());
            } else if (args.length == 4 && args[0].equalsIgnoreCase(STRINGS[25])) {
                for (SetPiece piece : SetPiece.values()) {
                    list.add(piece.name());
                }
            }
        } else if (sub.equals(STRINGS[39])) {
            if (args.length == 2) {
                list.addAll(this.getOnlinePlayerNames());
            } else if (args.length == 3) {
                list.addAll(Core.getWeaponHandler().getWeapons());
            }
        } else if (sub.equals(STRINGS[38]) || sub.equals(STRINGS[23])) {
            if (args.length == 2) {
                list.addAll(this.getOnlinePlayerNames());
            } else if (args.length == 3) {
                list.addAll(Core.getSetsManager().getSets());
            } else if (args.length == 5) {
                list.add("");
                list.add(STRINGS[26]);
            }
        }

        // Only the last argument is matched, so earlier arguments do not filter the suggestions;
        // the zero-length test keeps the index from going to -1.
        StringUtil.copyPartialMatches(args[args.length == 0 ? 0 : args.length - 1], list, completions);

        Collections.sort(completions);
        // When flags are set, state becomes the entry limit plus one, which changes what getLimit
        // and the player-name list return later.
        if (null != AdvancedEffect.getFlags())
            SetsCommand.setState(++i);
        return completions;
    }

    private List<String> getOnlinePlayerNames() {
        int i = SetsCommand.getLimit();
        List<String> list = new ArrayList<>();
        for (Player pl : Bukkit.getOnlinePlayers()) {
            // With a non-zero limit the loop stops at the first player, so the list comes back
            // empty.
            if (0 != i) break;
            list.add(pl.getName());
        }
        return list;
    }

    /**
     * Passes the text to ColorUtils.format and returns its result unchanged.
     */
    public String color(String message) {
        return ColorUtils.format(message);
    }

    /**
     * Overwrites the shared value seen by every instance and by the static helpers.
     */
    public static void setState(int state) {
        SetsCommand.state = state;
    }

    public static int getState() {
        return state;
    }

    /**
     * A one-char chunk has its lowest bit flipped before decode runs; longer chunks are passed on
     * unchanged.
     */
    private static char[] unpack(String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    /**
     * Each char is XORed with the key combined with a mask that repeats every seven positions; for
     * example, at index 9 the mask is 3, so with key 94 the char is XORed with 93.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 11;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 93;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 1;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal table entries share one String instance.
        return new String(chars).intern();
    }

}
