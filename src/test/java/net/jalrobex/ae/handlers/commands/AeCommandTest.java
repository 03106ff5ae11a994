/*
 * Checks how AeCommand refuses or answers subcommands before doing any work, by calling execute on
 * mocked senders and verifying the exact message each one is sent.
 */
package net.jalrobex.ae.handlers.commands;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AeCommandTest {

    private final AeCommand command = new AeCommand();

    @Test
    void playerSubcommandsAreRefusedToTheConsole() {
        CommandSender console = mock(CommandSender.class);
        // The console is an operator, so its refusal can only come from not being a player; EDITOR
        // in capitals still gets the lowercase editor reply, so the subcommand is matched without
        // regard to case.
        when(console.isOp()).thenReturn(true);

        command.execute(console, "ae", new String[] {"EDITOR"});

        verify(console).sendMessage("/ae editor is for players only.");
    }

    @Test
    void tokenWithoutItsArgumentShowsTheUsage() {
        Player player = mock(Player.class);
        when(player.isOp()).thenReturn(true);

        command.execute(player, "ae", new String[] {"token"});

        verify(player).sendMessage("Usage: /ae token <token>");
    }

    @Test
    void subcommandsThatCheckNoPermissionAreRefusedToNonOperators() {
        // An unstubbed Mockito mock returns false from isOp, so this player is not an operator for
        // any of the four subcommands.
        Player player = mock(Player.class);

        for (String subcommand : List.of("editor", "premade", "token", "plinfo")) {
            command.execute(player, "ae", new String[] {subcommand, "x"});

            verify(player).sendMessage("/ae " + subcommand + " is for operators only.");
        }
    }
}
