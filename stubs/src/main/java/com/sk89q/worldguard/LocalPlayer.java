// Stand-in for WorldGuard's LocalPlayer: a player as WorldGuard's region queries see it.
package com.sk89q.worldguard;

public class LocalPlayer {
}
