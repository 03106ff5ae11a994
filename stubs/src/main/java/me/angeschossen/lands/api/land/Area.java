// Stand-in for Lands' Area: a claimed area, with the flags its trusted players hold.
package me.angeschossen.lands.api.land;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.angeschossen.lands.api.flags.RoleFlag;

import org.bukkit.entity.Player;

public class Area {

    private final Map<UUID, Set<RoleFlag>> trusted;

    public Area(Map<UUID, Set<RoleFlag>> trusted) {
        this.trusted = trusted;
    }

    public boolean hasFlag(Player player, RoleFlag flag, boolean sendMessage) {
        Set<RoleFlag> flags = trusted.get(player.getUniqueId());
        return flags != null && flags.contains(flag);
    }
}
