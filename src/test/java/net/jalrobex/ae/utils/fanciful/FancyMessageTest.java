/*
 * Tests that `FancyMessage` sends a player a component array through `Player.Spigot`, one
 * component per part, each with its own click action and tooltip. A sender that is not a player
 * gets the parts' text joined into one string instead.
 */
package net.jalrobex.ae.utils.fanciful;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class FancyMessageTest {

    @Test
    void eachPartKeepsItsOwnClickAndTooltip() {
        Player player = mock(Player.class);
        // The player mock returns this Spigot mock, and the captor reads the components it is
        // sent.
        Player.Spigot spigot = mock(Player.Spigot.class);
        when(player.spigot()).thenReturn(spigot);

        // `then` starts a new part, and `command`, `suggest` and `tooltip` apply to the part
        // created most recently.
        new FancyMessage("Reload ").command("/ae reload")
                .then("\u00A7aGive").suggest("/ae give ").tooltip("Gives", "an item")
                .send(player);

        ArgumentCaptor<BaseComponent[]> sent = ArgumentCaptor.forClass(BaseComponent[].class);
        verify(spigot).sendMessage(sent.capture());
        BaseComponent[] parts = sent.getValue();
        assertEquals(2, parts.length);
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/ae reload"), parts[0].getClickEvent());
        // The tooltip set on the second part does not leak back to the first part.
        assertNull(parts[0].getHoverEvent());
        assertEquals(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/ae give "), parts[1].getClickEvent());
        HoverEvent hover = parts[1].getHoverEvent();
        assertEquals(HoverEvent.Action.SHOW_TEXT, hover.getAction());
        // The two tooltip lines are joined with a newline into a single text hover.
        assertEquals("Gives\nan item", BaseComponent.toPlainText((BaseComponent[]) ((Text) hover.getContents().get(0)).getValue()));
    }

    @Test
    void theConsoleGetsTheText() {
        CommandSender console = mock(CommandSender.class);
        new FancyMessage("Reload ").command("/ae reload").then("\u00A7adone").send(console);
        // The console gets the parts' text joined in order, with the colour code of the second
        // part kept, and no click data.
        verify(console).sendMessage("Reload \u00A7adone");
    }
}
