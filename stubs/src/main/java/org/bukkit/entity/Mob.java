// Stand-in for the Bukkit API's Mob: a living entity with a target.
package org.bukkit.entity;

public interface Mob extends LivingEntity {

    void setTarget(LivingEntity target);
}
