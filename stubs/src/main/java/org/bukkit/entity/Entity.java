// Stand-in for the Bukkit API's Entity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.metadata.Metadatable;
import org.bukkit.util.Vector;

public interface Entity extends Metadatable, CommandSender {

    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    int getEntityId();

    EntityType getType();

    boolean isValid();

    boolean isDead();

    void remove();

    void setVelocity(Vector velocity);

    boolean teleport(Location location);

    boolean teleport(Location location, TeleportCause cause);

    boolean teleport(Entity destination);

    boolean isInvulnerable();

    void setInvulnerable(boolean flag);

    void setFireTicks(int ticks);

    int getTicksLived();

    EntityDamageEvent getLastDamageCause();

    void playEffect(EntityEffect type);
}
