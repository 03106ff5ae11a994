// Stand-in for the Bukkit API's ExperienceOrb.
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {

    void setExperience(int value);
}
