// Stand-in for the Bukkit API's ServicesManager: services that plug-ins register for each other.
package org.bukkit.plugin;

public class ServicesManager {

    /** No other plug-in runs on the stand-in server, so no service is registered. */
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return null;
    }
}
