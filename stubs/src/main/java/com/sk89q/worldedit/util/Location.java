// Stand-in for WorldEdit's Location: a position in a world, as WorldEdit and WorldGuard take it.
package com.sk89q.worldedit.util;

public class Location {
}
