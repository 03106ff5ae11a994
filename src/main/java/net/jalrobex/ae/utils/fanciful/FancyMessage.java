package net.jalrobex.ae.utils.fanciful;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/** A chat message in parts; each part may run or suggest a command when clicked and show a tooltip. */
public class FancyMessage {

    /**
     * The constructor always adds one part, so the list is never empty and last() always has a
     * part to return.
     */
    private final List<TextComponent> parts = new ArrayList<>();
    /**
     * The raw text of all parts, legacy colour codes included, for senders that cannot click.
     */
    private final StringBuilder text = new StringBuilder();

    public FancyMessage(String text) {
        then(text);
    }

    /** Starts a new part: the calls after it apply to this part. */
    public FancyMessage then(String text) {
        // Legacy colour codes in the text become styles of this part's components.
        parts.add(new TextComponent(TextComponent.fromLegacyText(text)));
        this.text.append(text);
        return this;
    }

    /**
     * Each part holds one click event, so a later command or suggest on the same part replaces
     * this one.
     */
    public FancyMessage command(String command) {
        last().setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, command));
        return this;
    }

    public FancyMessage suggest(String command) {
        last().setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, command));
        return this;
    }

    /**
     * The lines are joined with newlines into one tooltip. With no lines the tooltip is empty.
     */
    public FancyMessage tooltip(String... lines) {
        last().setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                new Text(TextComponent.fromLegacyText(String.join("\n", lines)))));
        return this;
    }

    /** Players get the clickable message; other senders (the console) its text. */
    public void send(CommandSender sender) {
        if (sender instanceof Player player) {
            player.spigot().sendMessage(parts.toArray(new BaseComponent[0]));
        } else {
            sender.sendMessage(text.toString());
        }
    }

    private TextComponent last() {
        return parts.get(parts.size() - 1);
    }
}
