/*
 * Finds server implementation classes by name at run time and keeps each result. getClazz runs
 * find once per constant, on its first call. find reads the server class's package to choose where
 * to look, and load turns a missing or unloadable class into null.
 */
package net.jalrobex.ae.impl.utils.nbt.backend;

import org.bukkit.Bukkit;

/**
 * Server classes looked up by name: CraftBukkit's under the server's own package, Minecraft's under the
 * versioned package of old servers or their own package on 1.17 and newer.
 */
public enum ClassWrapper {
    CRAFT_Entity(PackageKind.CRAFTBUKKIT, "entity.CraftEntity"),
    CRAFT_Player(PackageKind.CRAFTBUKKIT, "entity.CraftPlayer"),
    CRAFT_ItemStack(PackageKind.CRAFTBUKKIT, "inventory.CraftItemStack"),
    CRAFT_MetaBook(PackageKind.CRAFTBUKKIT, "inventory.CraftMetaBook"),
    CRAFT_Enchantment(PackageKind.CRAFTBUKKIT, "enchantments.CraftEnchantment"),
    NMS_Entity(PackageKind.NMS, "Entity", "world.entity.Entity"),
    NMS_EntityHuman(PackageKind.NMS, "EntityHuman", "world.entity.player.EntityHuman"),
    NMS_EnumHand(PackageKind.NMS, "EnumHand", "world.EnumHand"),
    NMS_ItemStack(PackageKind.NMS, "ItemStack", "world.item.ItemStack"),
    NMS_World(PackageKind.NMS, "World", "world.level.World"),
    NMS_IChatBaseComponent(PackageKind.NMS, "IChatBaseComponent", "network.chat.IChatBaseComponent"),
    NMS_IChatBaseComponent$ChatSerializer(PackageKind.NMS, "IChatBaseComponent$ChatSerializer",
            "network.chat.IChatBaseComponent$ChatSerializer");

    private enum PackageKind {
        CRAFTBUKKIT, NMS
    }

    private final PackageKind kind;
    /**
     * legacyName serves CraftBukkit classes and NMS classes in a versioned package; modernName
     * only serves the net.minecraft fallback. The two-argument constructor sets both to one name.
     */
    private final String legacyName;
    private final String modernName;
    private Class<?> clazz;
    /**
     * Set before the lookup, so a null result is kept as well and a missing class is never
     * searched for again.
     */
    private boolean looked;

    ClassWrapper(PackageKind kind, String name) {
        this(kind, name, name);
    }

    ClassWrapper(PackageKind kind, String legacyName, String modernName) {
        this.kind = kind;
        this.legacyName = legacyName;
        this.modernName = modernName;
    }

    /**
     * @return the class, or null when this server has no such class
     */
    public Class<?> getClazz() {
        if (!looked) {
            looked = true;
            clazz = find();
        }
        return clazz;
    }

    private Class<?> find() {
        String craftPackage = Bukkit.getServer().getClass().getPackage().getName();
        // The package's last segment: a versioned package ends in v plus a version tag, which the
        // NMS lookup reuses.
        String version = craftPackage.substring(craftPackage.lastIndexOf('.') + 1);
        if (kind == PackageKind.CRAFTBUKKIT) {
            return load(craftPackage + "." + legacyName);
        }
        // A versioned package tries the legacy name first and falls back to the modern name when
        // that class is absent.
        if (version.startsWith("v")) {
            Class<?> legacy = load("net.minecraft.server." + version + "." + legacyName);
            if (legacy != null) {
                return legacy;
            }
        }
        return load("net.minecraft." + modernName);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
