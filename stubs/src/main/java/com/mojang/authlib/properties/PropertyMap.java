// Stand-in for Mojang authlib's PropertyMap: the properties of a GameProfile by name.
package com.mojang.authlib.properties;

import com.google.common.collect.ForwardingMultimap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

public class PropertyMap extends ForwardingMultimap<String, Property> {

    private final Multimap<String, Property> properties = HashMultimap.create();

    @Override
    protected Multimap<String, Property> delegate() {
        return properties;
    }
}
