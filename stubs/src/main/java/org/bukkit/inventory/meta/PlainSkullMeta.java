// Stand-in for the skull meta a Minecraft server supplies: an item meta with the head's owner.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

public class PlainSkullMeta extends PlainItemMeta implements SkullMeta {

    private OfflinePlayer owner;
    private String ownerName;

    @Override
    protected PlainItemMeta newEmpty() {
        return new PlainSkullMeta();
    }

    /**
     * Always returns true here, whereas Bukkit returns false for a name longer than a player name
     * can be.
     */
    @Override
    public boolean setOwner(String owner) {
        this.owner = null;
        this.ownerName = owner;
        return true;
    }

    @Override
    public PlainSkullMeta clone() {
        return (PlainSkullMeta) super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj) && Objects.equals(owner, ((PlainSkullMeta) obj).owner)
                && Objects.equals(ownerName, ((PlainSkullMeta) obj).ownerName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), owner, ownerName);
    }
}
