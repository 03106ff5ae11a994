package net.jalrobex.ae.impl.effects.effects.mechanics.triggers.internal;

import java.util.ArrayList;

import net.jalrobex.ae.impl.effects.effects.EffectsHandler;
import net.jalrobex.ae.impl.effects.effects.actions.ActionExecutionBuilder;
import net.jalrobex.ae.impl.effects.effects.actions.AdvancedTrigger;
import net.jalrobex.ae.impl.effects.effects.actions.utils.GetAllRollItems;
import net.jalrobex.ae.impl.effects.effects.actions.utils.RollItemType;
import net.jalrobex.ae.impl.effects.effects.actions.utils.StackItem;
import net.jalrobex.ae.impl.utils.ASManager;
import net.jalrobex.ae.impl.utils.CropUtils;
import net.jalrobex.ae.impl.utils.hooks.HookPlugin;
import net.jalrobex.ae.impl.utils.hooks.HooksHandler;
import net.jalrobex.ae.impl.utils.hooks.plugins.ItemsAdderHook;
import net.jalrobex.ae.impl.utils.hooks.plugins.McMMOHook;
import net.jalrobex.ae.impl.utils.nbt.utils.MinecraftVersion;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class MiningTrigger extends AdvancedTrigger {
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[24];
        int next = decodeSegment("", '\u000b', 29, decoded, 0);
        decodeSegment("", '\u0006', 44, decoded, next);
        STRINGS = decoded;
    }

    public MiningTrigger() {
        super(STRINGS[14]);
        setDescription(STRINGS[6]);
    }
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player attacker = event.getPlayer();
        boolean flowFlag = HoldItemTrigger.flowFlag();
        if (attacker.isDead() || !attacker.isValid()) return;
        Block b = event.getBlock();
        if(!event.isDropItems()) {
            if(!HooksHandler.isEnabled(HookPlugin.ITEMSADDER)) return;
            if(!((ItemsAdderHook)HooksHandler.getHook(HookPlugin.ITEMSADDER)).isCustomBlock(b))return;
        }
        if (b.hasMetadata(STRINGS[3])) return;
        if (HooksHandler.isEnabled(HookPlugin.MCMMO) &&
                ((McMMOHook) HooksHandler.getHook(HookPlugin.MCMMO)).isFakeBlockBreak(event)) return;

        if (b.hasMetadata(STRINGS[21])) {
            event.setCancelled(true);
            return;
        }
        if (b.hasMetadata(STRINGS[13])) {
            b.removeMetadata(STRINGS[13], EffectsHandler.getInstance());
            event.setCancelled(true);
            return;
        }
        Material wheatDrop = b.getDrops(attacker.getItemInHand())
                .stream()
                .findFirst().orElse(new ItemStack(Material.AIR)).getType();

        String dropName = wheatDrop.name();
        int dropKind = -1;
        if (dropName.equals(STRINGS[17])) {
            dropKind = 0;
        } else if (dropName.equals(STRINGS[20])) {
            dropKind = 1;
        } else if (dropName.equals(STRINGS[9])) {
            dropKind = 2;
        } else if (dropName.equals(STRINGS[12])) {
            dropKind = 3;
        } else if (dropName.equals(STRINGS[15])) {
            dropKind = 4;
        } else if (dropName.equals(STRINGS[18])) {
            dropKind = 5;
        }

        switch (dropKind) {
            case 0:
            case 1:
                wheatDrop = ((!MinecraftVersion.isNew())) ? Material.valueOf(STRINGS[23]) : Material.WHEAT_SEEDS;
                if (flowFlag) {
                    break;
                }
            case 2:
                wheatDrop = Material.valueOf(STRINGS[22]);
                if (flowFlag) {
                    break;
                }
            case 3:
                wheatDrop = Material.valueOf(STRINGS[19]);
                if (flowFlag) {
                    break;
                }
            case 4:
                wheatDrop = Material.valueOf(STRINGS[2]);
                if (flowFlag) {
                    break;
                }
            case 5:
                wheatDrop = Material.valueOf(STRINGS[0]);
        }

        for (StackItem stackItem : GetAllRollItems.getMainItems(event.getPlayer())) {
            if (stackItem.getRollItemType() == RollItemType.OFFHAND) {
                continue;
            }
            ArrayList<ItemStack> list = new ArrayList<ItemStack>(b.getDrops(stackItem.getItem()));
            // Keep only one drop when a potato or carrot yields two

            if ((wheatDrop == Material.POTATO || wheatDrop == Material.CARROT) && list.size() == 2) {
                list.remove(1);
            }

            ActionExecutionBuilder builder = executionBuilder().setAttacker(event.getPlayer())
                    .setAttackerMain(true)
                    .setBlock(event.getBlock())
                    .addDrops(event.getBlock(), list)
                    .setEvent(event)
                    .setStackItem(stackItem);
            String[] args = new String[]{
                    STRINGS[5] + ASManager.getBlockMaterial(event.getBlock()),
                    STRINGS[1] + CropUtils.isCrop(event.getBlock().getType()),
                    STRINGS[10] + CropUtils.isFullyGrown(event.getBlock()),
                    STRINGS[7] + wheatDrop,
                    STRINGS[8] + b.getX(),
                    STRINGS[4] + b.getY(),
                    STRINGS[11] + b.getZ(),
                    STRINGS[16] + (b.getX() + 0.5) + "" + (b.getY() + 0.5) + "" + (b.getZ() + 0.5),
            };
            builder.processVariables(args)
                    .setItemType(stackItem.getRollItemType())
                    .setItem(stackItem.getItem())
                    .buildAndExecute();
            if (!flowFlag) break;
        }
    }

    // Reads length-prefixed entries from data; the first entry's length is passed in
    private static int decodeSegment(String data, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[index++] = decode(key, toChars(data.substring(pos, pos + length)));
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // XORs each char with the key and a position-dependent mask
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 60;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
