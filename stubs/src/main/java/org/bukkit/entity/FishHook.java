// Stand-in for the Bukkit API's FishHook.
package org.bukkit.entity;

public interface FishHook extends Projectile {

    void setMinWaitTime(int minWaitTime);

    void setMaxWaitTime(int maxWaitTime);
}
