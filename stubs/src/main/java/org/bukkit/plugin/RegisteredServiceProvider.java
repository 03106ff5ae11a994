// Stand-in for the Bukkit API's RegisteredServiceProvider: a service registered by a plug-in.
package org.bukkit.plugin;

public interface RegisteredServiceProvider<T> {

    T getProvider();
}
