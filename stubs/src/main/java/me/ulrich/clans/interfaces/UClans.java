// Stand-in for UltimateClans' UClans (its API interface; the plug-in only keeps a field of this type).
package me.ulrich.clans.interfaces;

public interface UClans {
}
