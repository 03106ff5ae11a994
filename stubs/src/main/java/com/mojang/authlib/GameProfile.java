// Stand-in for Mojang authlib's GameProfile: a player's id, name and properties (such as a skin texture).
package com.mojang.authlib;

import java.util.UUID;

import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {

    private final PropertyMap properties = new PropertyMap();

    /**
     * Id and name are dropped; authlib's profile keeps them.
     */
    public GameProfile(UUID id, String name) {
    }

    public PropertyMap getProperties() {
        return properties;
    }
}
