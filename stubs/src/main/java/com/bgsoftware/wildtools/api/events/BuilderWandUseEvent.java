// Stand-in for WildTools' BuilderWandUseEvent: a player places blocks with a builder wand.
package com.bgsoftware.wildtools.api.events;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class BuilderWandUseEvent extends PlayerEvent {

    private final List<Location> blocks;

    public BuilderWandUseEvent(Player player, List<Location> blocks) {
        super(player);
        this.blocks = blocks;
    }

    public List<Location> getBlocks() {
        return blocks;
    }
}
