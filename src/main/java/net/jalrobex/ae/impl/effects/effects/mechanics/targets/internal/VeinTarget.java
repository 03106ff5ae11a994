package net.jalrobex.ae.impl.effects.effects.mechanics.targets.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import net.jalrobex.ae.impl.effects.effects.actions.execution.ExecutionTask;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetResults;
import net.jalrobex.ae.impl.effects.effects.mechanics.targets.TargetType;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.text.Text;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class VeinTarget extends TargetType {

    private static final String[] veinStrings;

    // Decodes the class's string table
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunkLength = '\u000b';
        int pos = -1;
        while (true) {
            pos++;
            String value = decode(1, decodeChars(encoded.substring(pos, pos + chunkLength)));
            decoded[index++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        veinStrings = decoded;
    }

    public VeinTarget() {
        super(veinStrings[1]);
    }

    @Override
    public TargetResults getTargets(String line, String data, ExecutionTask executionTask) {
        if (executionTask.getAbility().getWhitelist().isEmpty()) {
            executionTask.getBuilder().getMain().sendMessage(Text.modify(veinStrings[2]));
            ASManager.debug(Text.modify(veinStrings[2]));
            return noTarget();
        }
        if (!executionTask.getAbility().getWhitelist().contains(executionTask.getBuilder().getBlock().getType().name())) {
            return noTarget();
        }

        List<Location> targets = new ArrayList<>();
        final Block targetBlock = executionTask.getBuilder().getBlock();

        if (!targetBlock.hasMetadata(veinStrings[0])) {
            targets.addAll(findBlocks(targetBlock, 75));
            targets.remove(executionTask.getBuilder().getBlock().getLocation());
            targets = targets.stream().filter(loc -> !loc.getBlock().hasMetadata(veinStrings[0])).collect(Collectors.toList());
        }

        return TargetResults.builder().targetLocations(targets).build();
    }

    private List<Location> findBlocks(Block initialBlock, int maxBlocks) {
        HashSet<Location> found = new HashSet<>();
        HashSet<Location> lookedUp = new HashSet<>();

        findBlock(initialBlock, initialBlock.getType(), found, maxBlocks, lookedUp);
        found.remove(initialBlock.getLocation());

        return new ArrayList<>(found);
    }

    private void findBlock(Block block, Material type, HashSet<Location> found, int maxBlocks, HashSet<Location> lookedUp) {
        final String[] victimStrings = VictimTarget.getVictimStrings();
        if (found.contains(block.getLocation()) || found.size() >= maxBlocks)
            return;
        if (block.getType() != type)
            return;

        if (block.getType().equals(type)) {
            found.add(block.getLocation());
        }

        for (BlockFace face : BlockFace.values()) {
            if (!face.equals(BlockFace.SELF) || victimStrings == null) {
                Block relative = block.getRelative(face);

                if (!lookedUp.contains(relative.getLocation())) {
                    lookedUp.add(relative.getLocation());
                    findBlock(relative, type, found, maxBlocks, lookedUp);
                }
            }
            if (victimStrings == null)
                break;
        }
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
