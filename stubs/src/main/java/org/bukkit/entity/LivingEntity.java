// Stand-in for the Bukkit API's LivingEntity.
package org.bukkit.entity;

import java.util.Collection;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Damageable, ProjectileSource {

    EntityEquipment getEquipment();

    Location getEyeLocation();

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    Collection<PotionEffect> getActivePotionEffects();

    int getRemainingAir();

    void setRemainingAir(int ticks);

    int getMaximumAir();

    Player getKiller();

    Block getTargetBlock(Set<Material> transparent, int maxDistance);

    void setAI(boolean ai);

    boolean hasLineOfSight(Entity other);
}
