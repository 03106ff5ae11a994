// Stand-in for the Bukkit API's EntityEffect: an animation an entity plays for the clients near it.
package org.bukkit;

public enum EntityEffect {
    TOTEM_RESURRECT
}
