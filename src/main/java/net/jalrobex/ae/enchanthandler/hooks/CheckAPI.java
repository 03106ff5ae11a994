/*
 * Answers whether a player may break or build at a location, either by firing synthetic break or
 * place events through Bukkit so any registered listener can cancel them, or by querying
 * WorldGuard directly through its old reflective API or its newer region-query API. init must run
 * first: it fills worldGuardPlugin, isOldWorldGuard and trenchOptimization, which canBreak,
 * canBuild and the WorldGuard checks read. Smaller helpers wrap BlockLocker, GriefPrevention and
 * Towny. Plugin names, metadata keys, a method name and log text all come from lookupStrings,
 * built once in the static initializer.
 */
package net.jalrobex.ae.enchanthandler.hooks;

import com.bgsoftware.wildstacker.api.WildStacker;
import com.bgsoftware.wildtools.api.WildTools;
import com.palmergames.bukkit.towny.TownyAPI;
import com.palmergames.bukkit.towny.object.TownyPermission;
import com.palmergames.bukkit.towny.utils.PlayerCacheUtil;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.mrCookieSlime.Slimefun.api.BlockStorage;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;
import me.ulrich.clans.interfaces.UClans;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.Values;
import net.jalrobex.ae.enchanthandler.hooks.events.FakeAdvancedBlockBreakEvent;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;
import net.coreprotect.CoreProtectAPI;

import nl.rutgerkok.blocklocker.BlockLockerAPIv2;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class CheckAPI {

    /**
     * Stays null until init finds the WorldGuard hook enabled; the old-API path in checkWorldGuard
     * invokes methods on it reflectively.
     */
    public static WorldGuardPlugin worldGuardPlugin;
    public static WildStacker wildStackerAPI;
    public static WildTools wildToolsAPI;

    /**
     * True only when MinecraftVersion.isNew() is false and the installed WorldGuard version number
     * parses below 700; it selects reflection versus the region-query API.
     */
    private static boolean isOldWorldGuard;

    /**
     * When true, canBreak and canBuild fire synthetic events instead of asking WorldGuard; init
     * sets it from config or from the installed plugin list.
     */
    public static boolean trenchOptimization;

    /**
     * Reads the seed first so the phase set at the end is derived from it; WorldGuard setup is
     * skipped when a plugin instance is already cached, so a second call keeps the first result.
     */
    public static void init() {
        int seed = CheckEnabled.getSeed();

        if (worldGuardPlugin == null && CheckEnabled.isWorldGuard) {
            String wgVersion = Bukkit.getPluginManager().getPlugin(lookupStrings[10]).getDescription().getVersion();

            if (wgVersion.contains("")) {
                wgVersion = wgVersion.split("")[0];
            }
            /**
             * WorldGuard 7.0.0+ (or a newer Minecraft version) uses the new API.
             */
            isOldWorldGuard = !MinecraftVersion.isNew() && !(Integer.parseInt(wgVersion.replaceAll(lookupStrings[11], "")) >= 700);
            // New-API installs expose a singleton through inst(); older ones are reached by
            // casting the instance the plugin manager returns.
            if (!isOldWorldGuard()) {
                worldGuardPlugin = WorldGuardPlugin.inst();
            } else {

                worldGuardPlugin = (WorldGuardPlugin) Bukkit.getPluginManager().getPlugin(lookupStrings[10]);
            }
        }

        // Starts from the config flag; only when that is off does the loop below look for the
        // listed plugins.
        trenchOptimization = Values.m_trenchOptimizationAuto;

        if (!trenchOptimization) {

            List<String> optimizeCheck = Arrays.asList(lookupStrings[0], lookupStrings[8], lookupStrings[13],
                    lookupStrings[16], lookupStrings[6], lookupStrings[7], lookupStrings[12], lookupStrings[4]);

            // Matching is a lowercase substring test on each installed plugin name, so any name
            // containing one of the listed parts enables the event-based checks; break leaves only
            // the inner loop and the scan goes on, which cannot turn the flag back off.
            for(Plugin plugin:Bukkit.getPluginManager().getPlugins()) {

                String pluginName = plugin.getName().toLowerCase(Locale.ROOT);
                for (String namePart : optimizeCheck) {
                    if (pluginName.contains(namePart)) {
                        trenchOptimization = true;
                        break;
                    }
                }
            }

        }

        // The phase is advanced to seed + 1 only when AdvancedEffect currently holds a flags
        // array.
        boolean nbt = AdvancedEffect.getFlags() != null;
        if (nbt) CheckEnabled.setPhase(seed + 1);

    }

    /**
     * Returns false for a null location or a block already carrying the lookupStrings[1] marker.
     * On the event path Slimefun-stored blocks are refused outright, then the block and the player
     * are tagged (the player with the current time) so listeners can tell this break from a real
     * one, the event is fired synchronously, and the result is allowed exactly when no listener
     * cancelled it.
     */
    public static boolean canBreak(Player player, Location loc) {

        if (loc == null) return false;

        if (loc.getBlock().hasMetadata(lookupStrings[1])) return false;
        if (trenchOptimization) {
            Block block = loc.getBlock();
            if (CheckEnabled.isSlimefun && BlockStorage.check(block) != null) return false;
            block.setMetadata(lookupStrings[5], new FixedMetadataValue(Core.getInstance(),true));
            player.setMetadata(lookupStrings[3], new FixedMetadataValue(Core.getInstance(),System.currentTimeMillis()));
            BlockBreakEvent breakFake = new FakeAdvancedBlockBreakEvent(block, player);
            Bukkit.getPluginManager().callEvent(breakFake);
            boolean cancel = breakFake.isCancelled();
            // Guarded because a listener may already have removed the marker; removing it here
            // keeps the tag from outliving this check.
            if (block.hasMetadata(lookupStrings[5]))
                block.removeMetadata(lookupStrings[5], Core.getInstance());
            return !cancel;
        } else {
            return checkWorldGuard(player, loc);
        }
    }

    /**
     * Same pattern as canBreak with a BlockPlaceEvent: the placed state is the block's current
     * state, the block below is the clicked-against block, the player's held item is the placed
     * item, and canBuild starts true so only a listener can deny. Unlike canBreak there is no
     * marker or Slimefun pre-check.
     */
    public static boolean canBuild(Player player, Location loc) {
        if (loc == null) return false;

        if (trenchOptimization) {
            Block block = loc.getBlock();
            block.setMetadata(lookupStrings[15], new FixedMetadataValue(Core.getInstance(),true));
            player.setMetadata(lookupStrings[3], new FixedMetadataValue(Core.getInstance(),System.currentTimeMillis()));
            BlockPlaceEvent placeFake = new BlockPlaceEvent(block, block.getState(),
                    block.getRelative(BlockFace.DOWN), player.getItemInHand(), player,true);
            Bukkit.getPluginManager().callEvent(placeFake);
            boolean cancel = placeFake.isCancelled();
            if (block.hasMetadata(lookupStrings[15]))
                block.removeMetadata(lookupStrings[15], Core.getInstance());
            return !cancel;
        } else {
            return checkWorldGuard(player, loc);
        }

    }


    /**
     * Returns true when no WorldGuard instance is cached and the hook is disabled. On old
     * WorldGuard the build method named by lookupStrings[9] is looked up and invoked reflectively;
     * any failure prints the trace and denies.
     */
    public static boolean checkWorldGuard(Player player, Location loc) {
        if (worldGuardPlugin == null && !CheckEnabled.isWorldGuard) {
            return true;
        }

        if (isOldWorldGuard()) {

            try {
                Method canBuild = worldGuardPlugin.getClass().getMethod(lookupStrings[9], Player.class, loc.getBlock().getLocation().getClass());

                return (Boolean) canBuild.invoke(worldGuardPlugin, player, loc);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        } else {
            // On the new API operators always pass; otherwise the BUILD flag is tested and, only
            // if it denies, BLOCK_PLACE decides, so a region denying BUILD but allowing
            // BLOCK_PLACE still permits. If BUILD allows, control falls through to the final
            // return true.
            try {
                if (player.isOp()) return true;
                try {
                    if (!WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(loc), WorldGuardPlugin.inst().wrapPlayer(player), Flags.BUILD)) {
                        return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(loc), WorldGuardPlugin.inst().wrapPlayer(player), Flags.BLOCK_PLACE);
                    }
                } catch (Exception e) {
                    // The log line includes the installed WorldGuard version so the failure can be
                    // matched to the version the query ran against.
                    Core.getInstance().getLogger().severe(lookupStrings[2] + Bukkit.getPluginManager().getPlugin(lookupStrings[10]).getDescription().getVersion() + lookupStrings[14]);
                    e.printStackTrace();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Tests an arbitrary state flag on new WorldGuard; on old WorldGuard it always returns false
     * without trying reflection, and operators always pass. Query errors are logged with the
     * WorldGuard version and treated as denied.
     */
    public static boolean checkNewWg(Player player, Location loc, StateFlag flag) {
        if (isOldWorldGuard()) {
            return false;
        } else {
            try {
                if (player.isOp()) return true;
                return WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery().testState(BukkitAdapter.adapt(loc), WorldGuardPlugin.inst().wrapPlayer(player), flag);
            } catch (Exception e) {
                Core.getInstance().getLogger().severe(lookupStrings[2] + Bukkit.getPluginManager().getPlugin(lookupStrings[10]).getDescription().getVersion() + lookupStrings[14]);
                e.printStackTrace();
                return false;
            }
        }
    }

    public static boolean isOldWorldGuard() {
        return isOldWorldGuard;
    }

    /**
     * Allows everything when the BlockLocker hook is disabled; otherwise defers to BlockLocker's
     * permission check.
     */
    public static boolean checkBlockLocker(Player player, Block block) {
        return !CheckEnabled.isBlockLocker || BlockLockerAPIv2.isAllowed(player, block, false);
    }

    public static GriefPrevention griefPreventionAPI;

    /**
     * True when GriefPrevention has any claim at the location, regardless of who owns it. A
     * missing plugin instance surfaces as NullPointerException and, like a null data store, yields
     * false. Height is not ignored and no cached claim is passed.
     */
    public static boolean getClaim(Location loc) {
        DataStore dataStore;
        try {
            dataStore = GriefPrevention.instance.dataStore;
        } catch (NullPointerException ex) {
            return false;
        }
        if (dataStore == null) { return false; }
        return dataStore.getClaimAt(loc, false, null) != null;
    }


    public static UClans uClans;

    public static CoreProtectAPI coreProtectAPI;

    public static TownyAPI townyAPI;

    /**
     * Asks Towny's player cache whether the player may BUILD with this block's material at its
     * location.
     */
    public static boolean hasPermission(Player player, Block block) {
        return PlayerCacheUtil.getCachePermission(player, block.getLocation(), block.getType(), TownyPermission.ActionType.BUILD);
    }

    /**
     * Holds 17 strings used by index throughout the class; assigned once, when the static
     * initializer finishes.
     */
    private static final String[] lookupStrings;
    // Decodes the lookup strings from two length-prefixed encoded blocks.
    static {
        String[] strings = new String[17];
        int currIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\b';
        int position = -1;
        // Each round reads a segment whose length comes from the character just before it, passes
        // it through toChars and decode, and stores the result in order. Segments of the first
        // block use key 124; once it is exhausted the state is reset to the second block with key
        // 66 and an initial length of 9, and the array is published when that block ends.
        outer:
        while (true) {
            int key = 124;
            position++;
            String segment = encoded.substring(position, position + segmentLength);
            int pass = -1;
            while (true) {
                String decoded = decode(key, toChars(segment));
                // pass is -1 while reading the first block and 0 for the second; only case 0 can
                // assign lookupStrings and leave the outer loop.
                switch (pass) {
                    case 0:
                        strings[currIndex++] = decoded;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            break;
                        }
                        lookupStrings = strings;
                        break outer;
                    default:
                        strings[currIndex++] = decoded;
                        if ((position += segmentLength) < encodedLength) {
                            segmentLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        segmentLength = '\t';
                        position = -1;
                        break;
                }
                key = 66;
                position++;
                segment = encoded.substring(position, position + segmentLength);
                pass = 0;
            }
        }
    }

    /**
     * Single-character segments get one extra XOR with 0x5f before decode; longer ones pass
     * through unchanged. The returned array is a fresh copy, which decode then overwrites in
     * place.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    /**
     * Each character is XORed with key XOR a mask chosen by its index modulo 7, so the mask cycles
     * over seven values; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: { mask = 96; break; }
                case 1: { mask = 114; break; }
                case 2: { mask = 68; break; }
                case 3: { mask = 100; break; }
                case 4: { mask = 39; break; }
                case 5: { mask = 23; break; }
                default: { mask = 95; break; }
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
