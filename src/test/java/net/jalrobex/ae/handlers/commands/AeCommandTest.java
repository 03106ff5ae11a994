package net.jalrobex.ae.handlers.commands;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AeCommandTest {

    private final AeCommand command = new AeCommand();

    @Test
    void playerSubcommandsAreRefusedToTheConsole() {
        CommandSender console = mock(CommandSender.class);

        command.execute(console, "ae", new String[] {"EDITOR"});

        verify(console).sendMessage("/ae editor is for players only.");
    }

    @Test
    void tokenWithoutItsArgumentShowsTheUsage() {
        Player player = mock(Player.class);

        command.execute(player, "ae", new String[] {"token"});

        verify(player).sendMessage("Usage: /ae token <token>");
    }
}
