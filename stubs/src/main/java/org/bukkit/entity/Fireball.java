// Stand-in for the Bukkit API's Fireball.
package org.bukkit.entity;

public interface Fireball extends Projectile {

    void setYield(float yield);

    void setIsIncendiary(boolean isIncendiary);
}
