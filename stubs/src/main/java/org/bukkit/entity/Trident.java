// Stand-in for the Bukkit API's Trident.
package org.bukkit.entity;

public interface Trident extends Projectile {
}
