// Stand-in for the Bukkit API's Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {

    String getDisplayName();

    void updateInventory();

    void chat(String message);

    int getLevel();

    void setLevel(int level);

    float getExp();

    void setExp(float exp);

    void giveExp(int amount);

    void setTotalExperience(int exp);

    int getFoodLevel();

    void setFoodLevel(int value);

    void setFlySpeed(float value);

    boolean isFlying();

    void setFlying(boolean value);

    boolean getAllowFlight();

    void setAllowFlight(boolean flight);

    float getWalkSpeed();

    void setWalkSpeed(float value);

    void playSound(Location location, Sound sound, float volume, float pitch);

    /**
     * Bukkit's Player.Spigot is a class whose methods throw UnsupportedOperationException by
     * default; here it is an interface.
     */
    Spigot spigot();

    /** The Spigot additions to a player. */
    interface Spigot {

        void respawn();

        void sendMessage(net.md_5.bungee.api.chat.BaseComponent... components);

        void sendMessage(net.md_5.bungee.api.ChatMessageType position, net.md_5.bungee.api.chat.BaseComponent... components);
    }
}
