// Stand-in for the Bukkit API's EntityType: common entity kinds, with their entity interfaces.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(Item.class), EXPERIENCE_ORB(ExperienceOrb.class), PAINTING(Entity.class), ITEM_FRAME(Entity.class),
    ARROW(Arrow.class), TRIDENT(Trident.class), FIREBALL(Fireball.class), SMALL_FIREBALL(Fireball.class),
    // living kinds from here on
    ARMOR_STAND(ArmorStand.class), PLAYER(Player.class), ZOMBIE, SKELETON, CREEPER, IRON_GOLEM,
    WOLF;

    private final Class<? extends Entity> entityClass;

    EntityType() {
        this(Mob.class);
    }

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isAlive() {
        return ordinal() >= ARMOR_STAND.ordinal();
    }

    /** The kind of that name (case ignored), or null. */
    public static EntityType fromName(String name) {
        if (name == null) {
            return null;
        }
        // Matches constant names; Bukkit matches its own lower-case names, such as "item".
        for (EntityType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
