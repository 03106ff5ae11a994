// Stand-in for the Bukkit API's Event.
package org.bukkit.event;

public abstract class Event {

    private static final HandlerList HANDLERS = new HandlerList();

    public Event() {
    }

    /**
     * isAsync is dropped here; Bukkit keeps it.
     */
    public Event(boolean isAsync) {
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    /** The stand-in PluginManager keeps the handlers itself: all events share one HandlerList. */
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
