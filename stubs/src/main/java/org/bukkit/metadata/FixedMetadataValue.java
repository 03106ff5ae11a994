// Stand-in for the Bukkit API's FixedMetadataValue: a value a plug-in attaches to a Metadatable.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        // The plugin is dropped; Bukkit's class keeps it.
        this.value = value;
    }

    @Override
    public Object value() {
        return value;
    }
}
