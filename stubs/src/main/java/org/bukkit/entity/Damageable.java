// Stand-in for the Bukkit API's Damageable: an entity with health.
package org.bukkit.entity;

public interface Damageable extends Entity {

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    void damage(double amount);

    void damage(double amount, Entity source);
}
