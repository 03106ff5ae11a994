// Stand-in for the Bukkit API's Ageable block data (a crop's growth stage).
package org.bukkit.block.data;

public interface Ageable extends BlockData {

    int getAge();

    int getMaximumAge();
}
