package net.jalrobex.ae.enchanthandler.effects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class Homing implements Listener {

    private static final int RECURSION_DEPTH_LIMIT = 15;
    
    private static final Set<Projectile> PROJECTILES = new HashSet<>();

    private static final String excludedTypePrefix;
    static {
        excludedTypePrefix = decryptString(64, toXorCharArray(""));
    }
    public static void startHoming(LivingEntity shooter, Projectile projectile, double maxRange, double hitboxSize, double homingSpeed) {
        AdvancedEffect[] effects = FreezeEffect.getEffects();
        List<Entity> exclude = new ArrayList<>(Arrays.asList(projectile, shooter));
        Entity target = findTarget(shooter, projectile.getWorld(), shooter.getEyeLocation(), shooter.getEyeLocation().getDirection(), maxRange, hitboxSize, exclude, 0);
        if (target == null)
            return;

        PROJECTILES.add(projectile);

        new BukkitRunnable() {
            public void run() {
                if (!PROJECTILES.contains(projectile) || !projectile.isValid() || !target.isValid()) {
                    cancel();
                    return;
                }

                Location projectileLoc = projectile.getLocation();
                Location targetLoc = target.getLocation();
                Vector direction = targetLoc.toVector().subtract(projectileLoc.toVector()).normalize();
                direction.setY(direction.getY() + 0.1);
                projectile.setVelocity(direction.multiply(homingSpeed));
            }
        }.runTaskTimer(Core.getInstance(), 0, 0);
        if(AdvancedEffect.getFlags() != null){
            FreezeEffect.setEffects(new AdvancedEffect[2]);
        }
    }

    private static Entity findTarget(LivingEntity shooter, World world, Location origin, Vector direction, double maxDistance, double hitboxSize, List<Entity> exclude, int depth) {
        if (depth > RECURSION_DEPTH_LIMIT)
            return null;
        depth++;
        RayTraceResult result = world.rayTraceEntities(origin, direction, maxDistance, hitboxSize,
            entity -> !exclude.contains(entity) && entity.getType() != EntityType.DROPPED_ITEM && entity.getType() != EntityType.EXPERIENCE_ORB
                && entity.getType() != EntityType.PAINTING && entity.getType() != EntityType.ITEM_FRAME && !entity.getType().name().startsWith(excludedTypePrefix));

        if (result == null || result.getHitEntity() == null)
            return null;

        Entity nearest = result.getHitEntity();
        if (!shooter.hasLineOfSight(nearest)) {
            exclude.add(nearest);
            return findTarget(shooter, world, origin, direction, maxDistance, hitboxSize, exclude, depth);
        }

        return nearest;
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onArrowHit(ProjectileHitEvent event) {
        PROJECTILES.remove(event.getEntity());
    }

    private static char[] toXorCharArray(String text){
        char[] chars = text.toCharArray();
        if(chars.length < 2){
            char value = chars[0];
            char key = '\u000f';
            value = (char) (value ^ key);
            chars[0] = value;
        }
        return chars;
    }
    
    private static String decryptString(int key, char[] txtChars){
         int len = txtChars.length;
        char[] txt = txtChars;
        int pos = 0;
        while (len > pos) {
            int salt = key;
            int index = pos;
            char current = txt[index];
            int mask = 0;
            switch(pos % 7)
            {
            case 4: 
                mask = 117;
                break;
            case 6: 
                mask = 15;
                break;
            case 2: 
                mask = 14;
                break;
            case 5: 
                mask = 120;
                break;
            case 0: 
                mask = 18;
                break;
            case 3: 
                mask = 30;
                break;
            case 1: 
                mask = 3;
            }
            txt[index] = ((char)(current ^ (salt ^ mask)));
            pos += 1;
        }
        String result = new String(txt);
          return result.intern();
    }
}
