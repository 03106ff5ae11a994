// Stand-in for Mojang authlib's Property: a named value of a GameProfile.
package com.mojang.authlib.properties;

public class Property {

    /**
     * Dropped here; authlib's Property keeps both.
     */
    public Property(String name, String value) {
    }
}
