/*
 * Places a block of a named material at a target location after a short delay. This happens only
 * when the name matches a block material that the settings do not ban and the protection check
 * lets the acting player break there. A block-break trigger uses the location it is given, while
 * an interact trigger uses the clicked block or coordinates from the arguments. The static
 * initializer builds four strings once at class load: three name the effect for the superclass,
 * and the fourth is the warning text.
 */
package net.jalrobex.ae.impl.effects.effects.effects.internal;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ReallyFastBlockHandler;
import net.jalrobex.ae.impl.utils.SchedulerUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SetBlockEffect extends AdvancedEffect {
    private static final String[] STRINGS;

    // Decodes the two packed string tables, the first with key 1, the second with key 72
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\t';
        int offset = -1;
        outer:
        while (true) {
            int key = 1;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            // Using continue outer restarts the outer loop, which resets key to 1
                            // and stage to -1, so every entry of the first table goes through the
                            // default branch with key 1.
                            continue outer;
                        }
                        // When the first table runs out, the variables switch to the second table
                        // and control drops to the code below. That code moves to stage 0 with key
                        // 72, and stage 0 then repeats until that table ends and break outer
                        // leaves both loops.
                        packed = "";
                        length = ""
                                .length();
                        chunkLength = '\r';
                        offset = -1;
                        break;
                }
                key = 72;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    public SetBlockEffect(JavaPlugin plugin) {
        super(plugin, STRINGS[0], STRINGS[1], STRINGS[2]);
        // Marks this as a block effect; unlike the entity effects beside it, it overrides the
        // executeEffect overload that takes a Location.
        this.setBlockEffect(true);
    }
    
    @Override
    public boolean executeEffect(final ExecutionTask task, final Location location, final String[] args) {
        final int[] flags = ApplyPotionEffect.getFlowFlags();
        Location targetLoc = location;
        // The given location is kept only for a block-break trigger with no flow flags. Every
        // other case must be an interact event with a clicked block, or it warns and stops.
        if (!(task.getBuilder().getEvent() instanceof BlockBreakEvent) || flags != null) {
            if (!(task.getBuilder().getEvent() instanceof PlayerInteractEvent)) {
                this.warn(STRINGS[3]);
                return true;
            }
            final PlayerInteractEvent event = (PlayerInteractEvent)task.getBuilder().getEvent();
            if (event.getClickedBlock() == null) {
                return true;
            }
            // Exactly four arguments make args[1], args[2] and args[3] the x, y and z in the
            // clicked block's world. Any other count targets the clicked block itself.
            targetLoc = ((args.length == 4) ? new Location(event.getClickedBlock().getWorld(), ASManager.parseInt(args[1]), ASManager.parseInt(args[2]), ASManager.parseInt(args[3])) : event.getClickedBlock().getLocation());
            if (flags != null) {
                this.warn(STRINGS[3]);
                return true;
            }
        }
        final Material material = Material.matchMaterial(args[0]);
        if (material == null || !material.isBlock()) {
            // An unknown material name or a non-block material is the only path that returns
            // false.
            return false;
        }
        if (ASManager.contains(material.name(), SettingValues.getBannedMaterials())) {
            return true;
        }
        if (!EffectsHandler.getProtection().canBreak(targetLoc, (Player)task.getBuilder().getMain(), task)) {
            return true;
        }
        final Location finalLocation = targetLoc;
        // finalLocation exists because the lambda may only capture effectively final variables.
        // The placement runs after a delay of 2 and rechecks that the block is still air at that
        // moment, so anything placed in the meantime is left alone.
        SchedulerUtils.runTaskLater(() -> {
            final Block block = finalLocation.getBlock();
            if (!ASManager.isAir(block)) {
                return;
            }
            final ReallyFastBlockHandler blockHandler = ReallyFastBlockHandler.getForWorld(finalLocation.getWorld());
            blockHandler.setType(material, block);
            return;
        }, 2L);
        return true;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 112;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 67;
                    break;
                case 5:
                    mask = 10;
                    break;
                default:
                    mask = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
