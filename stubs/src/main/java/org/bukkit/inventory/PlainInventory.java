// Stand-in for the inventory a Minecraft server supplies: an Inventory that holds its items. It stores copies of
// the stacks it is given and hands out the stacks it holds; empty slots are null.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public class PlainInventory implements Inventory {

    private final ItemStack[] items;
    private final InventoryHolder holder;
    private final InventoryType type;
    /**
     * Nothing adds to this list in this stub, so getViewers is always empty, unlike a server,
     * which lists the players who have the inventory open.
     */
    private final List<HumanEntity> viewers = new ArrayList<>();

    public PlainInventory(InventoryHolder owner, int size) {
        this(owner, size, InventoryType.CHEST.getDefaultTitle());
    }

    public PlainInventory(InventoryHolder owner, int size, String title) {
        this(owner, InventoryType.CHEST, checkSize(size), title);
    }

    public PlainInventory(InventoryHolder owner, InventoryType type) {
        this(owner, type, type.getDefaultTitle());
    }

    public PlainInventory(InventoryHolder owner, InventoryType type, String title) {
        this(owner, type, type.getDefaultSize(), title);
    }

    /**
     * The title argument is dropped in this stub, unlike a server's custom inventory, which keeps
     * it as the title shown to players.
     */
    protected PlainInventory(InventoryHolder owner, InventoryType type, int size, String title) {
        this.items = new ItemStack[size];
        this.holder = owner;
        this.type = type;
    }

    private static int checkSize(int size) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return size;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    public int getMaxStackSize() {
        // Always 64 in this stub, whereas on a server the inventory's maximum can be changed with
        // setMaxStackSize.
        return 64;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        items[index] = isEmpty(item) ? null : item.clone();
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int left = stack.getAmount();
            int max = Math.min(getMaxStackSize(), stack.getMaxStackSize());
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                ItemStack held = items[slot];
                if (held != null && held.isSimilar(stack) && held.getAmount() < max) {
                    int moved = Math.min(left, max - held.getAmount());
                    held.setAmount(held.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                if (items[slot] == null) {
                    int moved = Math.min(left, max);
                    ItemStack put = stack.clone();
                    put.setAmount(moved);
                    items[slot] = put;
                    left -= moved;
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack stack = stacks[i];
            int left = stack.getAmount();
            for (int slot = 0; slot < items.length && left > 0; slot++) {
                ItemStack held = items[slot];
                if (held != null && held.isSimilar(stack)) {
                    int taken = Math.min(left, held.getAmount());
                    held.setAmount(held.getAmount() - taken);
                    if (held.getAmount() <= 0) {
                        items[slot] = null;
                    }
                    left -= taken;
                }
            }
            if (left > 0) {
                ItemStack rest = stack.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(items, items.length);
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The location of the holder's block or entity; null for an inventory without one. */
    @Override
    public Location getLocation() {
        if (holder instanceof BlockState state) {
            return state.getLocation();
        }
        if (holder instanceof Entity entity) {
            return entity.getLocation();
        }
        return null;
    }

    @Override
    public Iterator<ItemStack> iterator() {
        // Iterates a copy of the slot array taken at the call, so later setItem calls do not show
        // in it, unlike Bukkit's iterator, which reads each slot as it reaches it.
        return Arrays.asList(getContents()).iterator();
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR || item.getAmount() <= 0;
    }
}
