// Stand-in for the Bukkit API's ArmorStand.
package org.bukkit.entity;

public interface ArmorStand extends LivingEntity {
}
