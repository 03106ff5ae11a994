// Stand-in for the Bukkit API's BlockState.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.metadata.Metadatable;

public interface BlockState extends Metadatable {

    Material getType();

    Location getLocation();
}
