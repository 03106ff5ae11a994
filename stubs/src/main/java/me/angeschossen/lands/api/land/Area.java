// Stand-in for Lands' Area: a claimed area, with the flags its trusted players hold.
package me.angeschossen.lands.api.land;

import me.angeschossen.lands.api.flags.RoleFlag;

import org.bukkit.entity.Player;

public interface Area {

    boolean hasFlag(Player player, RoleFlag flag, boolean sendMessage);
}
