// Stand-in for the Bukkit API's PlayerQuitEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {

    /**
     * quitMessage is ignored here.
     */
    public PlayerQuitEvent(Player who, String quitMessage) {
        super(who);
    }
}
