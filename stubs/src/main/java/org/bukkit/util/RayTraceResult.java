// Stand-in for the Bukkit API's RayTraceResult: where a ray trace hit.
package org.bukkit.util;

import org.bukkit.entity.Entity;

public interface RayTraceResult {

    Entity getHitEntity();
}
