package net.jalrobex.ae.handlers.lootPopulation.listeners;

import java.util.Random;

import net.jalrobex.ae.Core;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootMapType;
import net.jalrobex.ae.handlers.lootPopulation.enums.LootType;
import net.jalrobex.ae.utils.AManager;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Container;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class WorldLootPopulator extends BlockPopulator {

    private static int[] lootState;

    public static void setLootState(int[] state) {
        lootState = state;
    }

    public static int[] getLootState() {
        return lootState;
    }

    /**
     * Block type names of the supported loot containers.
     */
    private static final String[] containerTypeNames;

    // Decodes the container type names when the class is loaded
    static {
        String[] decoded = new String[2];
        int index = 0;
        setLootState(new int[5]);
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            decoded[index++] = decrypt(119, toChars(data.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= dataLength) {
                break;
            }
            chunkLength = data.charAt(position);
        }
        containerTypeNames = decoded;
    }

    @Override
    public void populate(@NotNull World world, @NotNull Random random, @NotNull Chunk chunk) {
        int[] lootState = getLootState();
        if(!Core.getPopulationHandler().getRandomLootMap().isEnabled()) {
            return;
        }
        for(BlockState blockState : chunk.getTileEntities()) {
            Inventory container = getContainer(blockState);
            if(container != null || lootState == null) {
                generateLoot(container);
            }

            if(lootState == null) {
                break;
            }
        }
    }

    /**
     * Fills free slots of the container with random loot.
     *
     * @param inventory The container to generate random loot for
     */
    private void generateLoot(Inventory inventory) {
        int[] lootState = getLootState();
        int iterations = Core.getPopulationHandler().getRandomLootMap().getMaxItemsPerContainer();
        for(int i = 0; i < iterations; ++i) {
            LootType type = Core.getPopulationHandler().getRandomLootMap().getRandomLoot();
            if(type == null && lootState != null) {
                continue;
            }

            ItemStack loot = Core.getPopulationHandler().getLoot(LootMapType.RANDOM_LOOT, type);
            int slot;
            try {
                slot = AManager.getRandomFreeSlot(inventory);
            } catch (Exception e) {
                break;
            }

            if(slot >= 0) {
                inventory.setItem(slot, loot);
            }

            if(lootState == null) {
                break;
            }
        }
    }

    private Inventory getContainer(BlockState tile) {
        String typeName = tile.getType().name();

        if (typeName.equalsIgnoreCase(containerTypeNames[0]))
            return ((Chest) tile).getBlockInventory();
        else if (typeName.equalsIgnoreCase(containerTypeNames[1])) {
            return ((Container) tile).getInventory();
        }

        return null;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4e;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 31;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
