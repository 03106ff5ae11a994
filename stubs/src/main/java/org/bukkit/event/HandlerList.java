// Stand-in for the Bukkit API's HandlerList: the stand-in PluginManager keeps the handlers itself.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {

    public static void unregisterAll(Listener listener) {
        Bukkit.getPluginManager().unregister(listener);
    }

    /** Unregisters the listener; the stand-in PluginManager drops all its handlers, not only this event's. */
    public void unregister(Listener listener) {
        Bukkit.getPluginManager().unregister(listener);
    }
}
