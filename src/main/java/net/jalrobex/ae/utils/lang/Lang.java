package net.jalrobex.ae.utils.lang;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.utils.ColorUtils;
import net.jalrobex.ae.impl.utils.configs.YamlFile;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** The messages of the language file lang/&lt;language&gt;.yml in the data folder, chosen by init. */
public final class Lang {

    private static int[] flags;
    private static YamlFile langFile;

    private Lang() {
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void init(String lang) {
        // Every other method reads langFile, so calling them before init throws a
        // NullPointerException.
        langFile = new YamlFile("lang/" + lang + ".yml");
        langFile.reload();
    }

    /** Reads the language file again, e.g. after LangConverter moved messages into it. */
    public static void reload() {
        langFile.reload();
    }

    public static File getLangFileConfig() {
        return langFile.getFile();
    }

    public static String getPrefix() {
        // With no prefix in the file, the prefix is empty rather than null.
        return langFile.getString("prefix", "");
    }

    /**
     * The message under the key, with its colour codes; a message that is not in the file reads as its key.
     */
    public static LangLine get(String key, Player player) {
        // A list value is a message of several lines, each coloured on its own. Any other value is
        // turned into text with String.valueOf.
        Object message = langFile.get(key);
        if (message instanceof List<?> lines) {
            List<String> colored = new ArrayList<>(lines.size());
            for (Object line : lines) {
                colored.add(ColorUtils.format(String.valueOf(line)));
            }
            return new LangLine(colored);
        }
        // A missing key is shown as the key itself, so a missing message shows up in chat instead
        // of failing.
        return new LangLine(ColorUtils.format(message == null ? key : String.valueOf(message)));
    }

    /** Sends the message under the key, its placeholders filled from "key + value" texts. */
    public static void sendMessage(CommandSender sender, String key, String... placeholders) {
        get(key, sender instanceof Player player ? player : null).setPlaceholders(placeholders).send(sender);
    }
}
