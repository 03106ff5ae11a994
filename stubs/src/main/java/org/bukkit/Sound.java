// Stand-in for the Bukkit API's Sound: common sounds (the plug-in reads them by name).
package org.bukkit;

public enum Sound {
    BLOCK_ANVIL_USE, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ITEM_BREAK, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO,
    UI_BUTTON_CLICK
}
