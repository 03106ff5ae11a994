// Stand-in for the Bukkit API's Effect (world effects played at a location).
package org.bukkit;

public enum Effect {
    STEP_SOUND
}
