// Stand-in for the Bukkit API's PluginManager: holds the plug-ins, registers the @EventHandler methods of
// listeners (public ones and those declared in the listener's own class) and calls them by priority.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();

    private record RegisteredHandler(Listener listener, Method method, EventHandler annotation, Plugin plugin) {
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    /** Enables the plug-in; like a server, an error while enabling is logged and the plug-in disabled again. */
    public void enablePlugin(Plugin plugin) {
        if (plugin instanceof org.bukkit.plugin.java.JavaPlugin javaPlugin) {
            try {
                javaPlugin.setEnabled(true);
            } catch (Throwable t) {
                plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), t);
                disablePlugin(plugin);
            }
        }
    }

    /**
     * Only the enabled flag and the plug-in's handlers change here, whereas a server also cancels
     * the plug-in's tasks and unregisters its services.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof org.bukkit.plugin.java.JavaPlugin javaPlugin) {
            javaPlugin.setEnabled(false);
        }
        synchronized (handlers) {
            handlers.removeIf(handler -> handler.plugin() == plugin);
        }
    }

    /**
     * Registers even when the plug-in is not enabled, whereas Bukkit throws
     * IllegalPluginAccessException for a disabled plug-in.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>();
        for (Method method : listener.getClass().getMethods()) {
            methods.add(method);
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            methods.add(method);
        }
        synchronized (handlers) {
            for (Method method : methods) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                // Methods with a wrong signature are skipped silently here, whereas Bukkit logs an
                // error for an invalid EventHandler method signature.
                if (annotation == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                        || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    continue;
                }
                method.setAccessible(true);
                handlers.add(new RegisteredHandler(listener, method, annotation, plugin));
            }
        }
    }

    public void unregister(Listener listener) {
        synchronized (handlers) {
            handlers.removeIf(handler -> handler.listener() == listener);
        }
    }

    public void callEvent(Event event) {
        List<RegisteredHandler> matching = new ArrayList<>();
        synchronized (handlers) {
            for (RegisteredHandler handler : handlers) {
                if (handler.method().getParameterTypes()[0].isInstance(event)) {
                    matching.add(handler);
                }
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.annotation().priority()));
        for (RegisteredHandler handler : matching) {
            if (handler.annotation().ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName()
                        + " to " + handler.plugin().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
