package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.List;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.effects.AdvancedEffect;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetArgument;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.effects.effects.settings.SettingValues;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.ItemDurability;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.OraxenHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.ProtectionStonesHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.SlimeFunHook;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.metadata.FixedMetadataValue;

public class TrenchTarget extends TargetType {

    private static final String[] trenchStrings;

    // Decodes the class's string table in two passes with different keys
    static {
        String[] decoded = new String[8];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer:
        while (true) {
            int key = 41;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, decodeChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        trenchStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        pos = -1;
                        break;
                }
                key = 69;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public TrenchTarget() {
        super(trenchStrings[6]);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        String[] victimStrings = VictimTarget.getVictimStrings();
        int radius = ASManager.parseInt(classifyTarget(data).getOrDefault(TargetArgument.RADIUS, ""));
        if (radius == 0) radius = 3;

        int factorX = (radius-1)/2;
        int factorY = (radius-1)/2;
        int factorZ = (radius-1)/2;
        List<Location> targets = new ArrayList<>();

        Block targetBlock = executionTask.getBuilder().getBlock();
        if(targetBlock.getType().name().equalsIgnoreCase(trenchStrings[3])) {
            return TargetResults.builder().targetLocations(targets).build();
        }

        Location origin = targetBlock.getLocation();
        World world = origin.getWorld();
        for (int x = origin.getBlockX() - factorX; x <= origin.getBlockX()+factorX; x++) {
            for (int z = origin.getBlockZ() - factorZ; z <= origin.getBlockZ()+factorZ; z++) {
                for (int y = origin.getBlockY() - factorY; y <= origin.getBlockY()+factorY; y++) {
                    Block block = world.getBlockAt(x, y, z);

                    if (HooksHandler.isEnabled(HookPlugin.ITEMSADDER)) {
                        ItemsAdderHook hook = (ItemsAdderHook) HooksHandler.getHook(HookPlugin.ITEMSADDER);
                        if (hook.isCustomBlock(block)) {
                            if (hook.canBeBrokenWith(executionTask.getBuilder().getItem(), block)) {
                                block.setMetadata(trenchStrings[2], new FixedMetadataValue(EffectsHandler.getInstance(), true));
                                if (block.equals(origin.getBlock())) {
                                    targetBlock.setMetadata(trenchStrings[4], new FixedMetadataValue(EffectsHandler.getInstance(), true));
                                    if (victimStrings != null)
                                        continue;
                                    AdvancedEffect.setFlags(new int[3]);
                                }
                                targets.add(block.getLocation());
                                if (victimStrings != null)
                                    continue;
                            }
                        }
                    } if (HooksHandler.isEnabled(HookPlugin.ORAXEN)) {
                        OraxenHook hook = (OraxenHook) HooksHandler.getHook(HookPlugin.ORAXEN);

                        if (hook.isCustomBlock(block)) {
                            if (hook.canBeBrokenWith(executionTask.getBuilder().getItem(), block)) {
                                if (block.equals(origin.getBlock())) {
                                    targetBlock.setMetadata(trenchStrings[1], new FixedMetadataValue(EffectsHandler.getInstance(), true));
                                }
                                block.setMetadata(trenchStrings[2], new FixedMetadataValue(EffectsHandler.getInstance(), true));
                                targets.add(block.getLocation());
                                if (victimStrings != null)
                                    continue;
                            }
                        }
                    } if (!block.equals(origin.getBlock()) && !block.getType().name().equals(trenchStrings[0])) {
                        if (!block.isLiquid() || victimStrings == null) {
                            if (!HooksHandler.isEnabled(HookPlugin.SLIMEFUN) || !((SlimeFunHook) HooksHandler.getHook(HookPlugin.SLIMEFUN)).isSlimefunItem(block) || victimStrings == null) {
                                if (!HooksHandler.isEnabled(HookPlugin.PROTECTIONSTONES) || !((ProtectionStonesHook) HooksHandler.getHook(HookPlugin.PROTECTIONSTONES)).isProtectionStone(block) || victimStrings == null) {
                                    if (ASManager.isCorrectTool(executionTask.getBuilder().getItem(), block.getType()) || victimStrings == null) {
                                        if (!block.hasMetadata(trenchStrings[7]) && (!SettingValues.getTrenchBlacklist().contains(block.getType()) || victimStrings == null)) {
                                            if (!block.getType().name().contains(trenchStrings[5])) {
                                                targets.add(block.getLocation());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (SettingValues.isTrenchDoAllDurabilityDamage()) {
            new ItemDurability(executionTask.getBuilder().getMain(), executionTask.getBuilder().getItem())
                    .handleDurabilityChange(-targets.size());
        }
        return TargetResults.builder().targetLocations(targets).build();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 53;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
