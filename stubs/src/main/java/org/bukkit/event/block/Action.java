// Stand-in for the Bukkit API's Action of a PlayerInteractEvent.
package org.bukkit.event.block;

public enum Action {
    /**
     * Bukkit also has PHYSICAL.
     */
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR
}
