/*
 * Plants crops around a block after a delay and takes the seeds from the player's inventory.
 * executeEffect schedules a task that picks a crop type from the second argument and a radius from
 * the first. The centre block comes from the triggering break or interact event, or from the
 * player's own position. The task walks a flat area around that centre and collects empty, lit
 * spots over the required soil, capped by the seeds the player holds. Spots the protection hook
 * refuses are dropped, the matching seed count is removed, and every spot is changed in one bulk
 * call.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.effects.utils.PlantSeedsType;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlantSeedsEffect extends AdvancedEffect {
    public PlantSeedsEffect(JavaPlugin plugin) {
        super(plugin, decodedStrings[1], decodedStrings[0], decodedStrings[2]);

        // Argument 0 is read as the integer radius, and argument 1 names the crop type.
        addArgument(0, Integer.class);
        addArgument(1, Material.class);
    }
    /**
     * Holds four strings. Entries 0 to 2 go to the superclass, and entry 3 is stripped from the
     * type argument before matching.
     */
    private static final String[] decodedStrings;
    static {
        // Entries sit back to back: the first length is fixed, and each later entry is preceded by
        // one char whose code is its length. Position starts at -1 and is bumped before each read,
        // which skips that length char. With length 21, the first entry is chars 0 to 20, char 21
        // holds the next length, and the next entry starts at 22.
        String[] strings = new String[4];
        int index = 0;
        String encoded = "";
        int length = encoded.length();
        int partLength = 21;
        int position = -1;
        int key = 3;
        boolean secondBlock = false;
        while (true) {
            position++;
            strings[index++] = decode(key, toChars(encoded.substring(position, position + partLength)));
            position += partLength;
            if (position < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            // The loop stops only after the second block is used up. The array has room for four
            // entries across both blocks, so the two passes must yield exactly that many.
            if (secondBlock) {
                break;
            }
            // the remaining entries are stored in a second encoded block with its own key
            encoded = "";
            length = encoded.length();
            partLength = 19;
            position = -1;
            key = 37;
            secondBlock = true;
        }
        decodedStrings = strings;
    }

    @Override
    public boolean executeEffect(ExecutionTask task, LivingEntity entity, String[] args) {
        // The work runs in a later scheduled task, so the true returned below says nothing about
        // whether anything was planted.
        SchedulerUtils.runTaskLater(() -> {
            Player player = (Player)entity;
            Event event = task.getBuilder().getEvent();
            // Without a second argument the default seeds type is used. A name that matches no
            // type ends the task with nothing planted.
            PlantSeedsType plantSeedsType = args.length > 1 ? PlantSeedsType.matchType(args[1].replace(decodedStrings[3], "")) : PlantSeedsType.SEEDS;
            if (plantSeedsType == null) {
                return;
            }
            Block block = null;
            if (event instanceof BlockBreakEvent) {
                block = ((BlockBreakEvent)event).getBlock();
            } else if (event instanceof PlayerInteractEvent) {
                block = ((PlayerInteractEvent)event).getClickedBlock();
            }
            // Falls back to the block at the player's position for other events, or when the
            // interact event has no clicked block.
            if (block == null) {
                block = player.getLocation().getBlock();
            }
            int radius = ASManager.parseInt(args[0]);
            // The number of these seeds in the inventory caps how many spots are gathered.
            int seedsAmount = ASManager.getAmount(player, plantSeedsType.getSeedsMaterial());
            Set<Block> targets = new HashSet<Block>();
            // The counter starts at 1, so the loop breaks once seedsAmount spots are gathered.
            // With 3 seeds, spots are added at 1, 2 and 3, and the counter reaching 4 stops the
            // loop. A spot reached twice, once from its soil and once as itself, bumps the counter
            // twice but is stored once in the set.
            int planted = 1;
            for (Block candidate : ASManager.getBlocksFlat(block, radius)) {
                Block target;
                if (planted > seedsAmount) break;
                // A soil block targets the block above it. Any other block counts only if it sits
                // directly on soil.
                if (candidate.getType() == plantSeedsType.getBlockRequired()) {
                    target = candidate.getRelative(BlockFace.UP);
                } else {
                    if (candidate.getRelative(BlockFace.DOWN).getType() != plantSeedsType.getBlockRequired()) continue;
                    target = candidate;
                }
                // This reads as not-air OR (not nether wart AND light below 9). Nether wart
                // ignores light, and every other type needs light level 9 or more.
                if (!ASManager.isAir(target) || plantSeedsType != PlantSeedsType.NETHER_WART && target.getLightLevel() < 9) continue;
                targets.add(target);
                ++planted;
            }
            // Protection is checked after the seeds cap, so refused spots lower the final count
            // rather than being replaced by others.
            targets = targets.stream().filter(target -> EffectsHandler.getProtection().canBreak(target.getLocation(), player, task)).collect(Collectors.toSet());
            int count = targets.size();
            // Seeds are removed only when the player still holds the full count; otherwise no
            // block changes.
            if (count != 0 && ASManager.hasAmount(player, plantSeedsType.getSeedsMaterial(), count)) {
                ASManager.removeItems(player.getInventory(), plantSeedsType.getSeedsMaterial(), count);
                ReallyFastBlockHandler.getForWorld(player.getWorld()).setType(plantSeedsType.getNewBlockType(), targets.toArray(new Block[0]));
            }
        });
        return true;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    // Decodes one entry of the encoded string table.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
